/*
 * Detects a display cutout through the default display's getCutout(), which exists from API 29;
 * below that the answer is always false.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.view.Display;

/** Whether the screen has a notch (a display cutout). */
public final class NotchUtils {
    private NotchUtils() {
    }

    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        }
        // The activity itself is not null-checked, so a null activity throws here.
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display != null && display.getCutout() != null;
    }
}
