/*
 * Thin static wrappers over Android async trace sections; begin and end calls must use the same
 * name and id.
 */
package unnamed;

import android.os.Trace;

final class TraceSections {

    public static void beginAsyncSection(String name, int id) {
        Trace.beginAsyncSection(name, id);
    }

    public static void endAsyncSection(String name, int id) {
        Trace.endAsyncSection(name, id);
    }

}
