/*
 * Timeline text item holding timing, style and layout fields. Its helpers give a start time
 * shifted for scrolling, a clip rectangle, a duration based on the margins, and an equals that
 * tolerates small float differences.
 */
package unnamed;

import android.graphics.RectF;
import android.text.TextUtils;

public class TextItem3 {
    public long startTime;
    public long endTime;

    public String text;
    public int color;
    public boolean bold;
    public float outlineWidth;
    public int width;
    public float height;
    public float offsetX;
    public float scale = 1.0f;
    public float rotation = -1F;
    public int alignOffset;

    public int layer;

    public boolean locked;

    public boolean visible;

    public float leftMargin;
    public float rightMargin;
    public VideoClip style;

    /**
     * Half the item's width minus w, floored at 0 and capped at width; for example, width 300 and
     * w 100 give 50.
     */
    private float centerOffset(int w) {
        return Math.min(width, Math.max(width / 2f - w, 0));
    }

    public float computeStartTime(float scrollSpeedInPixelOfSecond, int spaceLengthInPixel) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        // For example, startTime 2,000,000, scale 2, width 300, space 100 and speed 100 px/s give
        // 1,000,000 + 50 * 1,000,000 / 100 = 1,500,000.
        return startTime / scale + centerOffset(spaceLengthInPixel) * 1_000_000 / scrollSpeedInPixelOfSecond;
    }

    public RectF getClipRect() {
        // An item that is not offset needs no clipping, so callers get null.
        if (offsetX <= 0) {
            return null;
        }

        // The width shrinks by offsetX; for example, width 300 and offsetX 40 give a rectangle 260
        // wide.
        return new RectF(0, 0, (width - offsetX), height);
    }

    public float getDuration() {
        return (rightMargin - leftMargin) * EditorDimens.getIconSize();
    }

    public String getLabel() {
        // Requires style and its file info to be non-null.
        return style.getFileInfo().getName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TextItem3)) return false;
        TextItem3 textItem = (TextItem3) o;
        // Float fields match within 0.05. endTime, alignOffset, locked, visible, the margins and
        // style are not compared.
        return TextUtils.equals(text, textItem.text)
                && startTime == textItem.startTime
                && layer == textItem.layer
                && bold == textItem.bold
                && color == textItem.color
                && Math.abs(this.scale - textItem.scale) <= 0.05F
                && Math.abs(this.outlineWidth - textItem.outlineWidth) <= 0.05F
                && Math.abs(this.width - textItem.width) <= 0.05F
                && Math.abs(this.rotation - textItem.rotation) <= 0.05F
                && Math.abs(this.height - textItem.height) <= 0.05F
                && Math.abs(this.offsetX - textItem.offsetX) <= 0.05F;
    }

    // Returns true when there is no text.
    public boolean hasText() {
        return TextUtils.isEmpty(text);
    }
}
