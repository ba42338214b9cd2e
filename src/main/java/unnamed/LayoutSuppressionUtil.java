/*
 * Wraps ViewGroup.suppressLayout so that it can be called on any SDK level. On SDK 29 and up the
 * call is made directly; below that it is attempted, and the first NoSuchMethodError turns it off
 * for all later calls.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;

class LayoutSuppressionUtil {
    /**
     * This flag is static and shared by every view group; once it is cleared it is never set
     * again, so later calls on old SDKs do nothing.
     */
    private static boolean suppressLayoutSupported = true;
    static d71 createLayoutSuppressor(ViewGroup viewGroup) {
        return new c71(viewGroup);
    }
    @SuppressLint("NewApi")
    private static void suppressLayoutLegacy(ViewGroup viewGroup, boolean suppress) {
        if (suppressLayoutSupported) {
            try {
                viewGroup.suppressLayout(suppress);
            } catch (NoSuchMethodError e) {
                suppressLayoutSupported = false;
            }
        }
    }

    static void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        // suppressLayout is public API from SDK 29, so only older levels need the guarded path.
        if (Build.VERSION.SDK_INT >= 29) {
            viewGroup.suppressLayout(suppress);
        } else {
            suppressLayoutLegacy(viewGroup, suppress);
        }
    }
}
