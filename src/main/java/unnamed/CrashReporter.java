package unnamed;

import android.content.Context;
import android.util.Log;

/** Reports handled errors (to the log; there is no crash service). */
public final class CrashReporter {
    private CrashReporter() {
    }

    public static void report(Context context, Throwable error, boolean fatal, String tag, boolean upload) {
        Log.e("CrashReporter", tag == null ? "" : tag, error);
    }
}
