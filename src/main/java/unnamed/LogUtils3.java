/*
 * Logging facade whose level methods have empty bodies and discard their arguments. Only
 * getStackTrace does any work, returning the throwable's stack trace as a string through
 * android.util.Log.
 */
package unnamed;

import android.util.Log;

public class LogUtils3 {
    public static void verbose(String tag, String formatString) {
    }

    public static void error(String tag, String formatString, Throwable e) {
    }

    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public static void info(String tag, String formatString) {
    }

    public static void debug(String tag, String formatString) {
    }

    public static void warning(String tag, String formatString, Throwable e) {
    }
}
