/*
 * Static helpers for runtime permission checks and for finishing an activity. checkPermission
 * falls back to the application context saved by init when it gets a null context, so init must
 * run before any such call. isPermissionGranted is the same check under another name.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Runtime permission checks. */
public final class PermissionUtils {
    /**
     * Set by init and null until then, so a check with a null context made before init has no
     * context to use.
     */
    private static Context appContext;

    private PermissionUtils() {
    }

    /** Keeps the application context for checks made without one. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean checkPermission(Context context, String permission) {
        Context c = context != null ? context : appContext;
        return ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        return checkPermission(context, permission);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void finish(Activity activity) {
        // Skips a null activity or one that is already finishing, so repeated calls do nothing
        // extra.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
