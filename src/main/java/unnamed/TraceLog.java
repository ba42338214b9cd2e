/*
 * Static logging helpers gated by one flag that starts enabled. Each method checks the flag and,
 * if set, writes at debug, info or verbose level. The flag is volatile, so a change made on one
 * thread is seen by logging on others.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/** Trace lines of the editor's drawing and storage work, written to android.util.Log while enabled. */
public final class TraceLog {
    private static final String TAG = "TraceLog";
    private static volatile boolean enabled = true;

    private TraceLog() {
    }

    public static void setEnabled(Context context, boolean on) {
        enabled = on;
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        if (enabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void trace(String msg) {
        if (enabled) Log.v(TAG, String.valueOf(msg));
    }

    /**
     * mark and begin write verbose lines prefixed with "mark " or "begin ".
     */
    public static void mark(String msg) {
        if (enabled) Log.v(TAG, "mark " + msg);
    }

    public static void begin(String msg) {
        if (enabled) Log.v(TAG, "begin " + msg);
    }
}
