package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;

/** Small feedback effects of the editor's controls. */
public final class Animations {
    private Animations() {
    }

    /** A thumb reached an adsorb point. */
    public static void adsorb(View view) {
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
    }

    /** A ruler came to rest on a mark. */
    public static void settle(View view) {
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }
    }

    /** Fades a view in. */
    public static void animate(View view) {
        if (view == null) {
            return;
        }
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(300L).start();
    }
}
