package unnamed;

import android.util.SizeF;

/** Size arithmetic. */
public final class MathUtil {
    private MathUtil() {
    }

    /** The largest size of this ratio (width / height) that fits in size. */
    public static SizeF fitToRatio(SizeF size, float ratio) {
        if (ratio <= 0) {
            return size;
        }
        float width = size.getWidth();
        float height = width / ratio;
        if (height > size.getHeight()) {
            height = size.getHeight();
            width = height * ratio;
        }
        return new SizeF(width, height);
    }
}
