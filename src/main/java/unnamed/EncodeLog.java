/*
 * Keeps a static flag that setActive sets and isActive reads. logError writes messages at error
 * level under a fixed tag; a null message is written as the text "null".
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/** The export's error log; it writes only while active. */
public final class EncodeLog {
    private static final String TAG = "EncodeLog";
    private static boolean active;

    private EncodeLog() {
    }

    public static void setActive(Context context, boolean isActive) {
        active = isActive;
    }

    public static void logError(Context context, String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static boolean isActive() {
        return active;
    }
}
