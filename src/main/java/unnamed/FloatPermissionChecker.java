package unnamed;

import android.content.Context;
import android.provider.Settings;

/** Whether the app may draw over other apps (its floating button needs that). */
public final class FloatPermissionChecker {
    private static final FloatPermissionChecker instance = new FloatPermissionChecker();

    public static FloatPermissionChecker getInstance() {
        return instance;
    }

    public boolean isGranted(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
