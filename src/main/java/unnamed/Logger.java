/*
 * Static helpers that send a tag and message straight to android.util.Log at debug, info or error
 * level, with several names per level that behave the same. The nested Instance offers the same
 * calls, plus warning, as an object through one shared instance.
 */
package unnamed;

import android.util.Log;

/** The app's logger: tagged lines to android.util.Log; events and errors are logged, not sent. */
public final class Logger {
    private static final String TAG = "Logger";
    /**
     * Created once when the class loads and returned by getInstance, so every caller gets the same
     * object.
     */
    private static final Instance INSTANCE = new Instance();

    private Logger() {
    }

    /** The logger as an object (WorkManager-style callers). */
    public static Instance getInstance() {
        return INSTANCE;
    }

    /** A log tag with the library's prefix, cut to logcat's 23 characters. */
    public static String tagFor(String name) {
        // Example: name "Scheduler" gives "WM-Scheduler", 12 characters, kept whole; a
        // 25-character name gives 28 characters, cut to the first 23.
        String tag = "WM-" + name;
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logError(Throwable t) {
        Log.e(TAG, "error", t);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /** An analytics event: logged only. */
    public static void logEvent(String event) {
        // Events go to the fixed "Logger" tag at info level.
        Log.i(TAG, "event " + event);
    }

    public static final class Instance {
        private Instance() {
        }

        public void debug(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public void info(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        public void warning(String tag, String msg) {
            Log.w(tag, String.valueOf(msg));
        }

        public void error(String tag, String msg, Throwable t) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }
}
