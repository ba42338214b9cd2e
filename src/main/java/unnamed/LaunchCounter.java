package unnamed;

/**
 * Counts the app's launches (reset when the app is updated) and remembers how long the user was
 * away before this launch: state 1 after more than 12 hours, 2 after the configured interval.
 */
public final class LaunchCounter {
    static final String COUNT_KEY = "launch_count";
    private static final String STATE_KEY = "launch_return_state";

    private LaunchCounter() {
    }

    public static void reset() {
        PrefsHelper2.putInt3(COUNT_KEY, 0);
        PrefsHelper2.putInt3(STATE_KEY, 0);
    }

    /** The absence, in hours, after which a launch counts as a return (remote config, 24 by default). */
    public static int getIntervalHours() {
        return ConfigParser.getInstance().getInt(StringDecoder2.decode("", ""), 24);
    }

    public static void setState(int state) {
        PrefsHelper2.putInt3(STATE_KEY, state);
    }
}
