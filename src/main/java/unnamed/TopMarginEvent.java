package unnamed;

/** Shows or hides a part of the editor's top bar (and the margin it takes). */
public class TopMarginEvent {
    public final int viewId;
    public final boolean visible;

    public TopMarginEvent(int viewId, boolean visible) {
        this.viewId = viewId;
        this.visible = visible;
    }
}
