package unnamed;

/** A view of a screen to show or hide, by its id. */
public class VisibilityState {

    public final int viewId;
    public final boolean visible;

    public VisibilityState(int viewId, boolean visible) {
        this.viewId = viewId;
        this.visible = visible;
    }
}
