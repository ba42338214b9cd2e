package unnamed;

/** Shows or hides the editor's loading animation. */
public class LoadingEvent {
    public final boolean visible;

    public LoadingEvent(boolean visible) {
        this.visible = visible;
    }
}
