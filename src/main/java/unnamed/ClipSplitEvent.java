package unnamed;

/** A clip was split at the cursor: the first part stays at index, copy follows it. */
public class ClipSplitEvent {
    public final int index;
    public final Object copy;

    public ClipSplitEvent(int index, Object copy) {
        this.index = index;
        this.copy = copy;
    }
}
