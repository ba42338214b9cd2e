package unnamed;

import android.content.Context;
import android.util.Log;

/** Output sizes: aligned to the encoder's block size, fitted to the output ratio. */
public final class OutputSizeHelper {
    private OutputSizeHelper() {
    }

    /** value rounded to the nearest multiple of align. */
    public static int alignSize(int align, double value) {
        return (int) (Math.round(value / align) * align);
    }

    /** value rounded down to a multiple of align. */
    public static int alignSizeFloor(int align, double value) {
        return (int) (Math.floor(value / align) * align);
    }

    /**
     * The output size for a requested size and ratio (width / height): the shorter side of the
     * request is kept, the other follows the ratio; both even.
     */
    public static Size2 computeOutputSize(Context context, int width, int height, double ratio) {
        if (ratio <= 0) {
            return new Size2(alignSize(2, width), alignSize(2, height));
        }
        int shortSide = Math.min(width, height);
        int w;
        int h;
        if (ratio >= 1.0) {
            h = shortSide;
            w = (int) Math.round(shortSide * ratio);
        } else {
            w = shortSide;
            h = (int) Math.round(shortSide / ratio);
        }
        return new Size2(Math.max(2, alignSize(2, w)), Math.max(2, alignSize(2, h)));
    }

    public static void logProfile(Context context, ExportConfig profile, boolean start) {
        if (profile != null) {
            Log.d("OutputSizeHelper", (start ? "start " : "") + profile.outputPath + " " + profile.width + "x"
                    + profile.height + " " + profile.bitrate);
        }
    }
}
