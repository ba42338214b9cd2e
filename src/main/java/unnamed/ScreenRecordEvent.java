package unnamed;

/** Posted when the brush overlay is switched on or off (MainActivity's brush switch follows it). */
public class ScreenRecordEvent {
    private final boolean enabled;

    public ScreenRecordEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
