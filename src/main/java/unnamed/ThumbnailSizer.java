package unnamed;

import android.content.Context;
import android.os.Build;

/** The platform-level checks of the thumbnail caches and the size of a media thumbnail. */
public class ThumbnailSizer {
    private static final float THUMBNAIL_DP = 96f;

    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycombMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** From Honeycomb on, the platform frees bitmaps itself: no reference counting drawable needed. */
    public static boolean usePlainDrawable() {
        return hasHoneycomb();
    }

    /** A square media thumbnail's side in pixels. */
    public static int getSize(Context context) {
        return Math.round(THUMBNAIL_DP * context.getResources().getDisplayMetrics().density);
    }
}
