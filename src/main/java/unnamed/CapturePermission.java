/*
 * Checks and requests the permission to draw over other apps, through one shared instance.
 * isGranted answers true on every version below Android M, where there is no such runtime
 * permission, and asks Settings.canDrawOverlays otherwise; hasPermission and check give the same
 * answer. request opens the overlay settings screen for this package and, when starting that
 * screen throws, the app's details screen instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** The overlay permission ("display over other apps") that the floating controls need. */
public final class CapturePermission {
    private static final CapturePermission INSTANCE = new CapturePermission();

    private CapturePermission() {
    }

    public static CapturePermission getInstance() {
        return INSTANCE;
    }

    public static CapturePermission instance() {
        return INSTANCE;
    }

    public boolean isGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // A null context falls back to the application context; if that is null too, the answer is
        // false.
        Context c = context != null ? context : AppContext.get();
        return c != null && Settings.canDrawOverlays(c);
    }

    public boolean hasPermission(Context context) {
        return isGranted(context);
    }

    public boolean check(Context context) {
        return isGranted(context);
    }

    /** Opens the system screen where the user grants it. */
    public void request(Context context, boolean newTask) {
        Context c = context != null ? context : AppContext.get();
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + c.getPackageName()));
        try {
            launch(c, newTask, intent);
        } catch (RuntimeException e) {
            launchFallback(c, newTask);
        }
    }

    public static void launch(Context context, boolean newTask, Intent intent) {
        // A context that is not an Activity has no task to start into, so Android needs the
        // new-task flag there.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The app's details screen, where the permission can be found too. */
    public static void launchFallback(Context context, boolean newTask) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        launch(context, newTask, intent);
    }
}
