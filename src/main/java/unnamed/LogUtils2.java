package unnamed;

import android.app.Activity;
import android.content.Context;

public class LogUtils2 {
    public static void showMessage(final Activity activity, final String text) {
        // no-op
    }

    public static void logException(Context context, Throwable throwable) {
        // no-op
    }

    public static void logTagged(Context context, String str, String str2) {
        // no-op
    }

    public static void logMessage(Context context, String str) {
        // no-op
    }

    /** Analytics event: name and value, logged only. */
    public static void logEvent(Context context, String event, String value) {
        android.util.Log.i("LogUtils2", event + ": " + value);
    }

    /** Writes a name/value line to the device log. */
    public static void write(Context context, String name, String value) {
        android.util.Log.i("LogUtils2", name + ": " + value);
    }
}
