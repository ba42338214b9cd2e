package unnamed;

/**
 * The action a gesture (shake) starts while recording, and the recorder's stored mode; INACTIVE is
 * "off", UNSET "not read from the preferences yet". The int value is what the preferences store.
 */
public enum PlaybackMode {
    UNSET(-2),
    INACTIVE(-1),
    NONE(0),
    DEFAULT(14),
    STOP_RECORDING(1),
    PAUSE_RESUME(2),
    SCREENSHOT(3),
    TOGGLE_FLOATING_WINDOW(4),
    RECORDING(5),
    COMMAND(6),
    TOGGLE(7),
    STATUS(8),
    STANDARD(9),
    COMBINED(10),
    EXTENDED(11),
    TRACKED(12),
    TRACKED_ALT(13);

    private final int value;

    PlaybackMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
