/*
 * Holds the legacy read and write storage permission pair, and checks whether every storage
 * permission the running Android version needs is granted.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** The storage permissions the first-run guide asks for. */
public final class Permissions {
    public static final String[] LEGACY_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Permissions() {
    }

    /** All storage permissions this Android version needs are granted. */
    public static boolean hasAll(Context context) {
        // API 33 and up needs the media image and video permissions, API 29 to 32 only read
        // access, and older versions both legacy permissions.
        String[] needed = Build.VERSION.SDK_INT >= 33 ? PermissionList.MEDIA_PERMISSIONS
                : Build.VERSION.SDK_INT >= 29 ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                : LEGACY_PERMISSIONS;
        for (String permission : needed) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
