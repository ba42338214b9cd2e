package unnamed;

/** A clip was removed from the timeline. */
public class ClipRemovedEvent {
    public final int index;

    public ClipRemovedEvent(int index) {
        this.index = index;
    }
}
