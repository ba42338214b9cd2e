/*
 * Converts dp and sp to pixels with TypedValue.applyDimension and the display metrics of the given
 * context; dp and sp are aliases of the longer names.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

/** dp and sp to pixels, and the screen width. */
public final class DensityUtils2 {
    private DensityUtils2() {
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded to nearest: at density 1.5, 3 dp is 4.5 px and becomes 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static float sp(Context context, float sp) {
        return spToPx(context, sp);
    }

    public static float spToPx(Context context, float sp) {
        // Unlike dp, sp also scales with the user's font size setting, and the float is not
        // rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
