package unnamed;

public final class FeatureFlags {

    public static boolean isEnabled(FrameSource2 frameSource) {
        return false;
    }
}
