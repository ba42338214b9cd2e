package unnamed;

import android.util.Log;

/**
 * Tracks the flows' analytics events (logged, nothing is sent); getInstance() builds a route to
 * a screen by its path.
 */
public final class EventTracker {
    private static final String TAG = "EventTracker";
    private static final EventTracker INSTANCE = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    /** A route to the screen at {@code path}. */
    public Listener3 withName(String path) {
        return Notifier.getInstance().build(path);
    }

    public static void track(String event) {
        Log.i(TAG, String.valueOf(event));
    }

    public static void track(String event, String value) {
        Log.i(TAG, event + " " + value);
    }

    public static void trackEvent(String event, String value) {
        Log.i(TAG, event + " " + value);
    }

    public static void trackFlow(String flow, String step) {
        Log.i(TAG, "flow " + flow + " " + step);
    }

    public static void trackPage(String page) {
        Log.i(TAG, "page " + page);
    }
}
