package unnamed;

/** A clip of the timeline changed (split, trimmed) while a trim panel is open. */
public class ClipEvent {
    public final int index;

    public ClipEvent(int index) {
        this.index = index;
    }
}
