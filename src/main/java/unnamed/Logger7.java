/*
 * Level-filtered logger bound to one tag, with a shared static instance. Each level has a
 * one-argument form that passes a null throwable to the two-argument form, which consults
 * isLoggable for that level.
 */
package unnamed;

import android.util.Log;

public class Logger7 {

    static final Logger7 instance = new Logger7("FirebaseCrashlytics");
    private final String tag;
    private int level;

    public Logger7(String tag) {
        this.tag = tag;
        // The default threshold of 4 equals Log.INFO.
        this.level = 4;
    }

    /**
     * A level passes when it is at or above the threshold or when Log enables it for the tag; with
     * the default 4, DEBUG (3) passes only through Log.isLoggable.
     */
    private boolean isLoggable(int level) {
        return this.level <= level || Log.isLoggable(tag, level);
    }

    public static Logger7 getInstance() {
        return instance;
    }

    public void debug(String message) {
        debug(message, null);
    }

    public void debug(String message, Throwable throwable) {
        isLoggable(Log.DEBUG);
    }

    public void error(String message) {
        error(message, null);
    }

    public void error(String message, Throwable throwable) {
        isLoggable(Log.ERROR);
    }

    public void info(String message) {
        info(message, null);
    }

    public void info(String message, Throwable throwable) {
        isLoggable(Log.INFO);
    }

    public void verbose(String message) {
        verbose(message, null);
    }

    public void verbose(String message, Throwable throwable) {
        isLoggable(Log.VERBOSE);
    }

    public void warn(String message) {
        warn(message, null);
    }

    public void warn(String message, Throwable throwable) {
        isLoggable(Log.WARN);
    }

}
