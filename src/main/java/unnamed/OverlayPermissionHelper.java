/*
 * Helpers for a settings screen and an app-op check. openPermissionSettings builds an Intent
 * carrying this package's name and launches it through CapturePermission, falling back to
 * CapturePermission's other launch on any exception. canDrawOverlays checks app-op 24 for this app
 * by calling an AppOpsManager method through reflection. Both swallow failures: opening then does
 * nothing, and the check reports false.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.util.Log;

public class OverlayPermissionHelper {
    private static final String tag = StringDecoder2.decode("", "");

    public static void openPermissionSettings(Context context, boolean z) {
        try {
            Intent intent = new Intent(StringDecoder2.decode("", ""));
            // Puts this app's package name under the decoded extra key.
            intent.putExtra(StringDecoder2.decode("", ""), context.getPackageName());
            CapturePermission.launch(context, z, intent);
        } catch (Exception e) {
            try {
                // Errors from the fallback are dropped, so this method never throws.
                CapturePermission.launchFallback(context, z);
            } catch (Exception e2) {
            }
        }
    }

    public static boolean canDrawOverlays(Context context) {
        // Only as reliable as checkOpAllowed: any reflection failure reads as not allowed.
        return checkOpAllowed(context, 24);
    }

    // Calls the hidden AppOpsManager check method via reflection; 0 means the op is allowed.
    @TargetApi(19)
    private static boolean checkOpAllowed(Context context, int i) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(AppOpsManager.class);
        try {
            // Outside a binder call, Binder.getCallingUid returns this process's own uid, so the
            // op is checked for this app; a null result would fail to unbox, throw, and be caught
            // as false.
            if (((Integer) AppOpsManager.class.getDeclaredMethod(StringDecoder2.decode("", ""), new Class[]{Integer.TYPE, Integer.TYPE, String.class}).invoke(appOpsManager, new Object[]{Integer.valueOf(i), Integer.valueOf(Binder.getCallingUid()), context.getPackageName()})).intValue() != 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Log.getStackTraceString(e);
            return false;
        }
    }
}
