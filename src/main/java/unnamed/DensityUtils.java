/*
 * Several int-returning names for the same dp conversion, all delegating to DisplayUtils. Also
 * gives an unrounded dp variant, an sp conversion and the reverse conversion from px to dp.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

/** dp/sp to pixel conversions of the editor. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static float dpToPxFloat(Context context, float dp) {
        // Not rounded: at density 2.625, 10 dp gives 26.25 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        return DisplayUtils.spToPx(context, sp);
    }

    /** A length in pixels expressed in dp (pixels / density). */
    public static float getDensityAdjusted(Context context, float px) {
        // At density 2.0, 300 px gives 150 dp; the float result is not rounded.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
