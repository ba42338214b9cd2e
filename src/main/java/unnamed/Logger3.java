/*
 * Editor logging that forwards each call to android.util.Log at a fixed level, guarded by one
 * process-wide switch that setEnabled flips; while it is off, every logging call returns without
 * output. init only stores a log directory and file name for the getters; nothing here writes a
 * file. Short aliases such as d, b, e and logError delegate to the full methods.
 */
package unnamed;

import android.util.Log;

/** The editor's logger: writes to android.util.Log while enabled. */
public final class Logger3 {
    /**
     * Volatile so a change made on one thread is seen by logging calls on other threads; starts
     * on.
     */
    private static volatile boolean enabled = true;
    private static String logDirectory;
    private static String logName;

    private Logger3() {
    }

    /** Remembers where the log of this process belongs (directory and file name). */
    public static void init(String directory, String name) {
        logDirectory = directory;
        logName = name;
    }

    public static String getLogDirectory() {
        return logDirectory;
    }

    public static String getLogName() {
        return logName;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** Nothing is buffered: lines go to the log as they come. */
    public static void flush(boolean close) {
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.i(tag(tag), String.valueOf(msg));
    }

    /** A line at the given level (android.util.Log priorities; others are clamped to them). */
    public static void log(int level, String tag, String msg) {
        // Clamping keeps the priority within VERBOSE (2) to ASSERT (7): level 0 logs as VERBOSE,
        // level 10 as ASSERT, and 4 stays INFO.
        if (enabled) Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), tag(tag), String.valueOf(msg));
    }

    public static void log(String tag, String msg, Throwable t) {
        if (enabled) Log.i(tag(tag), String.valueOf(msg), t);
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (enabled) Log.d(tag(tag), String.valueOf(msg), t);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void b(String tag, String msg) {
        debug(tag, msg);
    }

    public static void trace(String tag, String msg) {
        if (enabled) Log.v(tag(tag), String.valueOf(msg));
    }

    public static void mark(String msg) {
        // Uses its own fixed tag, so there is no tag argument to default.
        if (enabled) Log.v("Logger3", String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag(tag), String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        if (enabled) Log.e(tag(tag), String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    private static String tag(String tag) {
        // A null tag falls back to "Logger3" so each line still carries a tag.
        return tag == null ? "Logger3" : tag;
    }
}
