package unnamed;

/**
 * A shake asked to show or hide the floating control.
 */
public class ShakeEvent {
    private final boolean visible;

    public ShakeEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
