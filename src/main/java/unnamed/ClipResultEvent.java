package unnamed;

/** A recording was picked (or the pick was cancelled). */
public class ClipResultEvent {
    public final Object item;
    public final boolean cancelled;

    public ClipResultEvent(Object item, boolean cancelled) {
        this.item = item;
        this.cancelled = cancelled;
    }
}
