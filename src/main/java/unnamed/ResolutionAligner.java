package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/** Output sizes for the encoder: a frame's height for a ratio, and sizes rounded to a multiple. */
public class ResolutionAligner {

    /**
     * The height of a frame of the given ratio (width / height) whose short side is shortSide;
     * the screen's short side when shortSide is not known (0 or less).
     */
    public static int align(Context context, int shortSide, double ratio) {
        int side = shortSide;
        if (side <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            side = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        if (ratio <= 0 || ratio >= 1) {
            return side;
        }
        return (int) Math.round(side / ratio);
    }

    /** value rounded down to a multiple of multiple. */
    public static int floor(int multiple, int value) {
        return value - value % multiple;
    }

    /** value rounded up to a multiple of multiple. */
    public static int ceil(int multiple, int value) {
        return (value + multiple - 1) / multiple * multiple;
    }
}
