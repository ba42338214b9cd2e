package unnamed;

/**
 * Keeps, for the running app, the high-resolution recording a reward unlocks (for the next saved
 * recording) and the shorter side the encoder could really record at (the device's limit).
 */
public class ScaleTracker {
    private static boolean unlocked;
    private static boolean recording;
    private static int limit;

    /** A reward was earned: the next recording may use the high resolutions. */
    public static void reset() {
        unlocked = true;
    }

    /** Whether the high resolutions are unlocked now. */
    public static boolean isScaling() {
        return unlocked;
    }

    /** The encoder settled on a size: its shorter side is what this device can record. */
    public static void setMinDimension(int dimension) {
        recording = true;
        if (dimension > 0) {
            limit = dimension;
        }
    }

    /** Whether a device limit is known. */
    public static boolean isActive() {
        return limit > 0;
    }

    public static int getLimit() {
        return limit;
    }

    /** The recording failed: an unlock is kept for the next one. */
    public static void onFailed() {
        recording = false;
    }

    /** A recording was saved: it used up the unlock. */
    public static void onSaved() {
        if (recording) {
            unlocked = false;
        }
    }

    public static void onFinished() {
        recording = false;
    }
}
