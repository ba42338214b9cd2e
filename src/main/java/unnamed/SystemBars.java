/*
 * Sets whether the status bar uses the light appearance, with dark icons, through AndroidX's
 * WindowInsetsControllerCompat, and does nothing when the activity or its window is null.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/** The status bar's look. */
public final class SystemBars {
    private SystemBars() {
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(activity.getWindow(), decor);
        controller.setAppearanceLightStatusBars(light);
    }
}
