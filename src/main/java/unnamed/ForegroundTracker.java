package unnamed;

/** Counts the app's started activities: the app is in front while one is started. */
public final class ForegroundTracker {
    private static int started;

    private ForegroundTracker() {
    }

    public static synchronized void onStarted() {
        started++;
    }

    public static synchronized void onStopped() {
        if (started > 0) {
            started--;
        }
    }

    public static synchronized boolean isForeground() {
        return started > 0;
    }
}
