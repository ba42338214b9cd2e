package unnamed;

import android.content.Context;

/** dp to pixel conversions with the context's display density. */
public class PixelUtils {
    /** dp in pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** dp in pixels, cut to whole pixels. */
    public static int dpFloat(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
