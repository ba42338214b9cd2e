package unnamed;

/** Short logging calls of the editor's renderer and presenters; they go to the app's log. */
public final class Log2 {
    private static final String TAG = "Editor";

    private Log2() {
    }

    public static void d(String tag, String msg) {
        Logger3.debug(tag, msg);
    }

    public static void debug(String msg) {
        Logger3.debug(TAG, msg);
    }

    public static void print(String msg) {
        Logger3.log(TAG, msg);
    }

    public static void logQuiet(String msg) {
        Logger3.debug(TAG, msg);
    }
}
