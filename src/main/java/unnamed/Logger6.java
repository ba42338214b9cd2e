/*
 * Each call picks a level, turns the message and any Throwable's stack trace into one string, and
 * passes it to print, which sends it to the console printer or, if none is set, to
 * android.util.Log, and then also to the file printer when one is set. setup may replace the tag
 * and printers at any time.
 */
package unnamed;

import android.util.Log;

/**
 * The recorder's logger: one line per call, handed to the configured printer (logcat) and to the
 * file printer. Before {@link #setup} the lines go to android.util.Log.
 */
public final class Logger6 {
    private static volatile String tag = "Logger6";
    private static volatile Printer consolePrinter;
    private static volatile Printer filePrinter;

    private Logger6() {
    }

    public static void setup(LogConfig config, Printer file) {
        // A null config leaves the tag and console printer as they were; a config with a null tag
        // keeps the current tag but still sets its printer.
        if (config != null) {
            if (config.tag != null) {
                tag = config.tag;
            }
            consolePrinter = config.printer;
        }
        // Set even when null, which turns file output off.
        filePrinter = file;
    }

    private static void print(int level, String msg) {
        String line = String.valueOf(msg);
        // Reading each volatile field once into a local means a concurrent setup cannot turn it
        // null between the check and the call.
        Printer console = consolePrinter;
        if (console != null) {
            console.println(level, tag, line);
        } else {
            Log.println(level, tag, line);
        }
        Printer file = filePrinter;
        if (file != null) {
            file.println(level, tag, line);
        }
    }

    public static void trace(String msg) {
        print(Log.VERBOSE, msg);
    }

    public static void d(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, msg);
    }

    public static void log(String msg) {
        print(Log.INFO, msg);
    }

    public static void info(String msg) {
        print(Log.INFO, msg);
    }

    public static void w(String msg) {
        print(Log.WARN, msg);
    }

    public static void warn(String msg) {
        print(Log.WARN, msg);
    }

    public static void error(String msg) {
        print(Log.ERROR, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, msg);
    }

    public static void e(String msg, Throwable t) {
        // The stack trace follows the message on a new line within one logged string, so both
        // printers get them together.
        print(Log.ERROR, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void e(Throwable t) {
        print(Log.ERROR, Log.getStackTraceString(t));
    }

    public static void error(String msg, Throwable t) {
        print(Log.ERROR, msg + '\n' + Log.getStackTraceString(t));
    }

    public static void warn(Throwable t) {
        print(Log.WARN, Log.getStackTraceString(t));
    }

    public static void log(Throwable t) {
        print(Log.INFO, Log.getStackTraceString(t));
    }
}
