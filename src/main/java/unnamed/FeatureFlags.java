package unnamed;

public final class FeatureFlags {

    public static boolean isEnabled(FrameSource2 frameSource) {
        return false;
    }

    /** A feature switch by its key: nothing switches features on here, so all are off. */
    public static boolean isEnabled(String key) {
        return false;
    }
}
