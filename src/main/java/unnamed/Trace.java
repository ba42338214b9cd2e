/*
 * Writes debug-level log lines, using the tag "Trace" when the tag is null or empty and an empty
 * message when it is null.
 */
package unnamed;

import android.util.Log;

/** Debug traces of the timeline. */
public final class Trace {
    private Trace() {
    }

    public static void log(String tag, String message) {
        Log.d(tag == null || tag.isEmpty() ? "Trace" : tag, message == null ? "" : message);
    }
}
