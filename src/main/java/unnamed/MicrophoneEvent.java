package unnamed;

/** Posted when the screenshot button is switched on or off (MainActivity's screenshot switch follows it). */
public class MicrophoneEvent {
    private final boolean enabled;

    public MicrophoneEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
