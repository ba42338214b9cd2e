/*
 * Renders the recording time as a text texture. The constructor sets the text size from the
 * filter's dimensions and measures fixed text bounds once. drawTime then draws the current
 * duration, left-aligned, into a canvas sized to those bounds plus padding, and passes the
 * inherited bitmap to updateTexture.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.SizeF;

public class RecTimeTexture extends TextTexture {
    private final String textureName = "RecTimeTexture";
    private final float scale;
    private final SizeF textBounds;

    public RecTimeTexture(Context context, BaseGlFilter resizeFilter) {
        super(context, resizeFilter);
        float c = getTextScale(resizeFilter.getWidth(), resizeFilter.getHeight());
        this.scale = getPadding(filter.getWidth(), filter.getHeight());
        // The base size of 14 is multiplied by the scale factor, so a factor of 2 gives 28.
        paint.setTextSize(c * 14.0f);
        // Bounds are measured once from a sample string of the widest format in use.
        textBounds = measureText(resizeFilter.isPreviewMode() ? "00:06:18" : "00:06:18:00");
    }

    @Override
    void initPaint(Context context) {
        super.initPaint(context);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(FontCache.get(context, "Aldrich-Regular.ttf"));
    }

    public RecTimeTexture drawTime(Context context) {
        super.prepare(context);
        String text = Formatter2.formatDuration(filter.getRecordDuration());
        // Preview mode draws a fixed sample time instead of the real duration.
        String cropTime = (filter.isPreviewMode() ? "00:06:18" : text);
        // Padding is added on each side, so bounds of 100x20 with padding 5 give 110x30. The int
        // casts below then drop any fraction.
        SizeF sizeF = new SizeF(textBounds.getWidth() + scale * 2.0F,
                textBounds.getHeight() + scale * 2.0F);
        Canvas canvas = createCanvas((int) sizeF.getWidth(), (int) sizeF.getHeight());
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // With ascent negative, this baseline centres the glyphs vertically. Text starts one
        // padding in from the left edge.
        canvas.drawText(cropTime, scale, (canvas.getHeight() / 2.0f) - ((paint.descent() + paint.ascent()) / 2.0f), paint);
        updateTexture(bitmap);
        return this;
    }

    public SizeF getTextBounds() {
        return textBounds;
    }
}
