package unnamed;

/** Asks the preview to seek to a position (µs). */
public class SeekPositionEvent {
    public final long position;

    public SeekPositionEvent(long position) {
        this.position = position;
    }
}
