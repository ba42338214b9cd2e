/*
 * Two static logging entry points under one tag, at debug and info level; a null message is logged
 * as the text "null".
 */
package unnamed;

import android.util.Log;

/** Breadcrumbs of the editors' user actions (android.util.Log). */
public final class DebugLog2 {
    private static final String TAG = "DebugLog2";

    private DebugLog2() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void record(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
