/*
 * Reads the system display metrics once, when the class loads, and keeps the whole screen as a
 * rectangle starting at the origin.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/** The screen's bounds in pixels. */
public final class ScreenBounds {
    public static final Rect bounds;

    static {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Each side is at least 1 pixel, so a zero metric never gives an empty rectangle.
        bounds = new Rect(0, 0, Math.max(1, metrics.widthPixels), Math.max(1, metrics.heightPixels));
    }

    private ScreenBounds() {
    }
}
