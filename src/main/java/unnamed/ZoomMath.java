package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;

/** Sizes used when moving and laying out items: a text item's bounds are its laid-out text's bounds. */
public class ZoomMath {

    public static RectF getTextBounds(TextItem item) {
        return new RectF(item.getBounds());
    }

    /** The width of the text's widest line. */
    public static float textWidth(TextPaint paint, String text) {
        if (text == null || text.isEmpty()) {
            return 0f;
        }
        float widest = 0f;
        for (String line : text.split("\n", -1)) {
            widest = Math.max(widest, Layout.getDesiredWidth(line, paint));
        }
        return widest;
    }

    /** The text zoom of this screen: the user's font scale. */
    public static float getZoom(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }
}
