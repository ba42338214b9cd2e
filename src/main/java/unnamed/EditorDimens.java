/*
 * Holds editor layout sizes converted from dp to pixels once, when the class first loads, using
 * the context from AppContextHolder, which must therefore be set before any getter runs. Frame and
 * seek durations are in microseconds.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public class EditorDimens {

    /**
     * getCenterX and getCenterY both return half of this value, so they are always equal.
     */
    private static final float screenWidth = MediaFileUtils.getMinScreenSide(AppContextHolder.getAppContext());

    private static final float minScale = MediaFileUtils.dpToPx(AppContextHolder.getAppContext(), 1);
    private static final float minOffset = MediaFileUtils.dpToPx(AppContextHolder.getAppContext(), -4);

    private static final float cropHandleOffset = MediaFileUtils.dpToPx(AppContextHolder.getAppContext(), 35);

    private static final int thumbnailPadding = MediaFileUtils.dpToPx(AppContextHolder.getAppContext(), 8);

    private static final int toolbarHeight = MediaFileUtils.dpToPx(AppContextHolder.getAppContext(), 36);

    private static final float strokeWidth = MediaFileUtils.dpToPxFloat(AppContextHolder.getAppContext(), 4);

    private static final float maxBitmapSize = MediaFileUtils.dpToPxFloat(AppContextHolder.getAppContext(), 512);

    /**
     * 1,000,000 µs divided by 30 with integer division gives 33,333 µs per frame.
     */
    private static final long frameIntervalMicros = TimeUnit.SECONDS.toMicros(1) / 30;

    private static final float panelHeight = MediaFileUtils.dpToPx(AppContextHolder.getAppContext(), 30);

    private static final int iconSize = MediaFileUtils.dpToPx(AppContextHolder.getAppContext(), 64);

    private static final int smallIconSize = MediaFileUtils.dpToPx(AppContextHolder.getAppContext(), 48);


    private static final int minCropSize = MediaFileUtils.dpToPx(AppContextHolder.getAppContext(), 1);

    private static final int defaultIconSize = MediaFileUtils.dpToPx(AppContextHolder.getAppContext(), 48);

    private static final int maxPreviewSize = MediaFileUtils.dpToPx(AppContextHolder.getAppContext(), 360);

    public static int getDefaultIconSize() {
        return defaultIconSize;
    }

    public static int getMinCropSize() {
        return minCropSize;
    }

    /**
     * Three seconds, 3,000,000 µs, computed on each call.
     */
    public static long getSeekDuration() {
        return TimeUnit.SECONDS.toMicros(3);
    }

    /**
     * Converted on every call rather than cached; the same 30 dp as panelHeight.
     */
    public static float getPanelTopInset() {
        return MediaFileUtils.dpToPx(AppContextHolder.getAppContext(), 30);
    }

    public static float getMinOffset() {
        return minOffset;
    }

    public static float getCropHandleOffset() {
        return cropHandleOffset;
    }

    public static float getMaxBitmapSize() {
        return maxBitmapSize;
    }

    public static int getMaxPreviewSize() {
        return maxPreviewSize;
    }

    public static long getFrameInterval() {
        return frameIntervalMicros;
    }

    public static float getStrokeWidth() {
        return strokeWidth;
    }

    public static float getMinScale() {
        return minScale;
    }

    public static int getSmallIconSize() {
        return smallIconSize;
    }

    public static int getIconSize() {
        return iconSize;
    }

    public static int getToolbarHeight() {
        return toolbarHeight;
    }

    public static float getPanelHeight() {
        return panelHeight;
    }

    public static int getThumbnailPadding() {
        return thumbnailPadding;
    }

    public static float getScreenWidth() {
        return screenWidth;
    }

    /**
     * Half the screen value minus the crop handle offset; with 1080 and an offset of 105 px this
     * gives 435.
     */
    public static float getCenteredLeft() {
        return screenWidth / 2 - cropHandleOffset;
    }

    public static float getCenterX() {
        return screenWidth / 2;
    }

    public static float getCenterY() {
        return screenWidth / 2;
    }

}
