package unnamed;

import android.content.Context;
import android.graphics.Point;

/** Screen sizes the editor and the recorder read (DisplayUtils does the measuring). */
public final class ScreenUtils {
    private static volatile int screenWidth;
    private static volatile int screenHeight;

    private ScreenUtils() {
    }

    /** Measures the screen once (the editor calls it when it opens). */
    public static void init(Context context) {
        Point p = DisplayUtils.getScreenSize(context);
        screenWidth = p.x;
        screenHeight = p.y;
    }

    /** The screen's width and height in pixels (a Dimensions, which is also a Size2). */
    public static Dimensions getScreenSize(Context context) {
        Point p = DisplayUtils.getScreenSize(context);
        return new Dimensions(p.x, p.y);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenSize(context).y;
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    /** A title may take the screen's width less room for the buttons either side of it. */
    public static int getMaxTitleWidth(Context context) {
        return getScreenWidth(context) - DisplayUtils.dpToPx(context, 160f);
    }
}
