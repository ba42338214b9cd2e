package unnamed;

import android.graphics.RectF;

/** Sizes used when moving items: a text item's bounds are its laid-out text's bounds. */
public class ZoomMath {

    public static RectF getTextBounds(TextItem item) {
        return new RectF(item.getBounds());
    }
}
