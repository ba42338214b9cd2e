/*
 * Sets a view's top padding to the notch's largest height when the notch info reports a notch,
 * keeping the left, right and bottom paddings.
 */
package unnamed;

import android.view.View;

/** Moves a screen's content below the display cutout. */
public final class NotchViewHelper {
    private NotchViewHelper() {
    }

    public static void applyNotch(View view, NotchSupport.NotchInfo notchInfo) {
        if (view == null || notchInfo == null || !notchInfo.hasNotch) {
            return;
        }
        // Replaces the current top padding rather than adding to it, so calling this twice gives
        // the same result.
        view.setPadding(view.getPaddingLeft(), notchInfo.maxNotchHeight(), view.getPaddingRight(), view.getPaddingBottom());
    }
}
