/*
 * Takes one reading of the draw-over-other-apps permission when check is called; isGranted keeps
 * returning that reading.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

/** Checks whether the app may draw over other apps. */
public final class OverlayPermissionChecker {
    private final boolean granted;

    private OverlayPermissionChecker(boolean granted) {
        this.granted = granted;
    }

    public static OverlayPermissionChecker check(Context context) {
        // A null context counts as not granted.
        return new OverlayPermissionChecker(context != null && Settings.canDrawOverlays(context));
    }

    public boolean isGranted() {
        return granted;
    }
}
