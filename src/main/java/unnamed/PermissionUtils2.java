/*
 * Checks and requests access to the user's media files. hasFileAccess needs every permission in
 * PermissionList.MEDIA_PERMISSIONS, and below Android 10 it also needs write access.
 * requestPermissions asks for that media list from Android 10 on and for
 * Permissions.LEGACY_PERMISSIONS on older versions, with request code 0. A null context falls back
 * to the context saved by init.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Access to the user's files (the settings and help screens). */
public final class PermissionUtils2 {
    private static Context appContext;

    private PermissionUtils2() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The app may read the user's media files on this Android version. */
    public static boolean hasFileAccess(Context context) {
        Context c = context != null ? context : appContext;
        for (String permission : PermissionList.MEDIA_PERMISSIONS) {
            // Stops at the first permission that is not granted.
            if (c.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // From API 29 on, write access is not checked; below that, WRITE_EXTERNAL_STORAGE must
        // also be granted.
        return Build.VERSION.SDK_INT >= 29
                || c.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity) {
        if (activity != null) {
            activity.requestPermissions(Build.VERSION.SDK_INT >= 29 ? PermissionList.MEDIA_PERMISSIONS
                    : Permissions.LEGACY_PERMISSIONS, 0);
        }
    }
}
