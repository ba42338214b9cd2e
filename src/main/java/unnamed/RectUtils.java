package unnamed;

import android.graphics.Rect;
import android.util.Size;

/** Fits rectangles of a ratio into bounds. */
public final class RectUtils {
    private RectUtils() {
    }

    /** The largest rect of this ratio (width / height) centred in bounds. */
    public static Rect fitRect(Rect bounds, float ratio) {
        if (ratio <= 0 || bounds.width() <= 0 || bounds.height() <= 0) {
            return new Rect(bounds);
        }
        int width = bounds.width();
        int height = Math.round(width / ratio);
        if (height > bounds.height()) {
            height = bounds.height();
            width = Math.round(height * ratio);
        }
        int left = bounds.left + (bounds.width() - width) / 2;
        int top = bounds.top + (bounds.height() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    public static Rect fit(Rect bounds, float ratio) {
        return fitRect(bounds, ratio);
    }

    /** The content's ratio fitted centred in bounds. */
    public static Rect fitCenter(Rect bounds, Size content) {
        if (content == null || content.getHeight() <= 0) {
            return new Rect(bounds);
        }
        return fitRect(bounds, (float) content.getWidth() / content.getHeight());
    }
}
