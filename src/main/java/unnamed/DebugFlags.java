package unnamed;

public final class DebugFlags {
    public static final boolean DEBUG;

    static {
        DEBUG = false;
    }

    /** Trace logging is on in debug builds only. */
    public static boolean isTracingEnabled(android.content.Context context) {
        return DEBUG;
    }
}
