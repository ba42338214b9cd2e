package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** The permission to draw over other apps (the floating button and the camera overlay need it). */
public class AppOpsSettings {

    private static final AppOpsSettings INSTANCE = new AppOpsSettings();

    public static AppOpsSettings getInstance() {
        return INSTANCE;
    }

    public boolean isGranted(Context context) {
        return context != null && Settings.canDrawOverlays(context);
    }

    /** Opens the system page where the user grants it. */
    public void request(Context context, boolean newTask) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
