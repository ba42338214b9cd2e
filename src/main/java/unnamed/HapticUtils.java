/*
 * Plays a short virtual-key haptic on a view even when the system haptic setting is off, printing
 * any exception instead of throwing it.
 */
package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;

public class HapticUtils {

    public static void performLightHaptic(View view) {
        try {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
