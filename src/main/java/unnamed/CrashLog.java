package unnamed;

import android.util.Log;

/** Breadcrumbs for crash reports (written to the log). */
public final class CrashLog {
    private CrashLog() {
    }

    public static void log(String message) {
        Log.i("CrashLog", String.valueOf(message));
    }
}
