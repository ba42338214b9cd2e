/*
 * Answers layout questions from a given Context: whether the target SDK is old, half the screen
 * width, a size bucket from 2 to 5, and dimensions read from resources and styled attributes. Each
 * call reads the context afresh and nothing is cached.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;

public class ScreenInfo {
    private Context context;

    private ScreenInfo(Context context) {
        this.context = context;
    }

    public static ScreenInfo from(Context context) {
        return new ScreenInfo(context);
    }

    public boolean isLegacyTargetSdk() {
        // True only for apps targeting below API 14.
        return context.getApplicationInfo().targetSdkVersion < 14;
    }

    public int getHalfScreenWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / 2;
    }

    public int getScreenSizeBucket() {
        Configuration config = context.getResources().getConfiguration();
        int widthDp = config.screenWidthDp;
        int heightDp = config.screenHeightDp;
        // Buckets by dp. For 411x891: widths of at most 600 enter this block, widths under 500
        // that pass the inner checks return 3 at 360 or more and 2 below. 550x900 gives 4, 490x800
        // also gives 4 (490 > 480 and 800 > 640), and 800x1280 gives 5.
        if (config.smallestScreenWidthDp <= 600 && widthDp <= 600
                && (widthDp <= 960 || heightDp <= 720) && (widthDp <= 720 || heightDp <= 960)) {
            if (widthDp < 500 && (widthDp <= 640 || heightDp <= 480)
                    && (widthDp <= 480 || heightDp <= 640)) {
                if (widthDp >= 360) {
                    return 3;
                }
                return 2;
            }
            return 4;
        }
        return 5;
    }

    public int getFixedDimension() {
        Resources res = context.getResources();
        return res.getDimensionPixelSize(DimenIds.fixedDimension);
    }

    public int getLayoutWidth() {
        // The layout dimension defaults to 0 when the attribute is unset. The TypedArray is
        // recycled only after the value has been read.
        TypedArray attrs = context.obtainStyledAttributes(null, ResourceIds11.layoutAttrs, AttrIds.attr18, 0);
        int w = attrs.getLayoutDimension(ResourceIds11.layoutDimension, 0);
        Resources res = context.getResources();
        if (!isTabletLayout()) {
            int max = res.getDimensionPixelSize(DimenIds.maxLayoutDimension);
            // Capped only outside tablet layouts. A negative match_parent or wrap_content value
            // passes through the min unchanged.
            w = Math.min(w, max);
        }
        attrs.recycle();
        return w;
    }

    public boolean isTabletLayout() {
        Resources res = context.getResources();
        return res.getBoolean(BoolIds.tabletLayout);
    }

    public boolean isSupported() {
        return true;
    }
}
