/*
 * Converts sizes with the display metrics of the given context's resources: the screen width in
 * pixels, and dp to whole pixels.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

/** The screen's width and dp to pixels. */
public final class ScreenMetrics {
    private ScreenMetrics() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension scales dp by the display density, and rounding gives the nearest pixel;
        // e.g. 10 dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
