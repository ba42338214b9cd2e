package unnamed;

import android.graphics.RectF;

/** The scale that makes a new item's box fit in the preview (at most 80% of its width), no larger than it is. */
public class ScaleCalculator {
    private static final float MAX_WIDTH_FRACTION = 0.8f;

    /** The factor to scale the item by, given its box and its present scale. */
    public float calculate(RectF bounds, float scale) {
        int previewWidth = Bounds.previewRect.width();
        if (bounds == null || bounds.width() <= 0 || previewWidth <= 0) {
            return 1f;
        }
        float maxWidth = previewWidth * MAX_WIDTH_FRACTION;
        return bounds.width() > maxWidth ? maxWidth / bounds.width() : 1f;
    }
}
