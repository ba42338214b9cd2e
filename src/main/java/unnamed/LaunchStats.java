package unnamed;

/** How many times the app has been launched since it was installed or updated. */
public final class LaunchStats {
    private LaunchStats() {
    }

    public static long getLaunchCount() {
        return PrefsHelper2.getIntWithDefault(LaunchCounter.COUNT_KEY, 0);
    }
}
