package unnamed;

/** Asks the preview to seek to a time (µs). */
public class SeekEvent {
    public final long timeUs;

    public SeekEvent(long timeUs) {
        this.timeUs = timeUs;
    }
}
