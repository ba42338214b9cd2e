package unnamed;

/**
 * The floating head was shown or dropped on the dock.
 */
public class HeadStateEvent {
    private final boolean shown;

    public HeadStateEvent(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
