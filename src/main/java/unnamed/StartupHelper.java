package unnamed;

/** Called when the launcher has routed a launch: counts it. */
public final class StartupHelper {
    private StartupHelper() {
    }

    public static void onLaunchDone() {
        PrefsHelper2.putInt3(LaunchCounter.COUNT_KEY, PrefsHelper2.getIntWithDefault(LaunchCounter.COUNT_KEY, 0) + 1);
    }
}
