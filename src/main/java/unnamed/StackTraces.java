package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stack trace to String utility
 */
public class StackTraces {

    /**
     * Converts a stack trace to a single string
     *
     * @param thr the exception to format
     * @return a stack trace as a string
     */
    public static String stackTraceToString(final Throwable thr) {
        StringWriter err = new StringWriter();
        PrintWriter writer = new PrintWriter(err);
        try {
            thr.printStackTrace(writer);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return err.getBuffer().toString();
    }
}
