package unnamed;

/** Posted when the floating button is switched on or off (MainActivity's floating switch follows it). */
public class AudioEvent {
    private final boolean enabled;

    public AudioEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
