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
}
