/*
 * Writes one debug line to the Android log when an export starts (type, encoder, time) and a
 * warning when it fails (reason, encoder, time).
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/** Logs when an export starts and when it failed. */
public final class EncodeRecorder {
    private static final String TAG = "EncodeRecorder";

    private EncodeRecorder() {
    }

    public static void recordStart(Context context, String encoder, String type, long timeMillis) {
        Log.d(TAG, "start " + type + " " + encoder + " " + timeMillis);
    }

    public static void recordFailure(Context context, String encoder, String reason, long timeMillis) {
        Log.w(TAG, "failure " + reason + " " + encoder + " " + timeMillis);
    }
}
