package unnamed;

/** The selection on the timeline changed. */
public class SelectionEvent {
    public final int index;

    public SelectionEvent(int index) {
        this.index = index;
    }
}
