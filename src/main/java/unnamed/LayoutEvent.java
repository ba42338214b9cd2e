package unnamed;

/** Shows or hides a part of the editor's layout. */
public class LayoutEvent {
    public final int viewId;
    public final boolean visible;

    public LayoutEvent(int viewId, boolean visible) {
        this.viewId = viewId;
        this.visible = visible;
    }
}
