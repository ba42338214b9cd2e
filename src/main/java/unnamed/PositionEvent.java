package unnamed;

/** The preview position (µs) changed. */
public class PositionEvent {
    public final long timeUs;

    public PositionEvent(long timeUs) {
        this.timeUs = timeUs;
    }
}
