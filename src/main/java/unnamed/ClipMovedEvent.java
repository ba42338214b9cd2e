package unnamed;

/** A clip was moved on the timeline. */
public class ClipMovedEvent {
    public final int fromIndex;
    public final int toIndex;

    public ClipMovedEvent(int fromIndex, int toIndex) {
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }
}
