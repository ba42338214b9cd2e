package unnamed;

/**
 * The floating bubble (dismiss target) was shown or dropped on the dock.
 */
public class BubbleStateEvent {
    private final boolean shown;

    public BubbleStateEvent(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
