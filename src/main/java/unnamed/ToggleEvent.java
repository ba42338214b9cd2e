package unnamed;

/**
 * A shake toggled the recorder's toggled state.
 */
public class ToggleEvent {
    private final boolean toggled;

    public ToggleEvent(boolean toggled) {
        this.toggled = toggled;
    }

    public boolean isToggled() {
        return toggled;
    }
}
