package unnamed;

import android.os.Build;

/** Checks of the device's Android version for the calls that differ between versions. */
public class DeviceCompat {

    private static boolean atLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }

    public static boolean isAtLeastKitKat() {
        return atLeast(Build.VERSION_CODES.KITKAT);
    }

    public static boolean isLollipopOrLater() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean supportsStatusBarColor() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    /** SurfaceTexture takes a null frame listener. */
    public static boolean supportsNullFrameListener() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isNewApi() {
        return supportsNullFrameListener();
    }

    /** Canvas.saveLayer/saveLayerAlpha without save flags exist (API 21). */
    public static boolean useSimpleSaveLayer() {
        return atLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    public static boolean isLegacyDevice() {
        return useSimpleSaveLayer();
    }

    public static boolean isLegacy() {
        return useSimpleSaveLayer();
    }

    /** StaticLayout.Builder exists (API 23). */
    public static boolean supportsStaticLayoutBuilder() {
        return atLeast(Build.VERSION_CODES.M);
    }

    public static boolean supportsLayoutBuilder() {
        return supportsStaticLayoutBuilder();
    }

    /** MediaFormat carries the rotation (API 23). */
    public static boolean isRotationSupported() {
        return atLeast(Build.VERSION_CODES.M);
    }

    public static boolean isAtLeastOreo() {
        return atLeast(Build.VERSION_CODES.O);
    }

    /** Bitmaps carry a color space (API 26). */
    public static boolean needsColorSpaceFix() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean supportsLongVersionCode() {
        return atLeast(Build.VERSION_CODES.P);
    }

    /** The muxer's own end-of-transcode message is not wanted: the export task reports the end. */
    public static boolean shouldSuppressNotify() {
        return true;
    }
}
