/*
 * A replacement span that draws an emoji through its rasterizer. Before drawing, it paints any
 * background color from the text's character styles. When the emoji2 config reports its flag as
 * set, it also draws a highlight rectangle over the glyph. resolvePaint merges other
 * CharacterStyle spans over the same range into one reusable TextPaint, and draw uses that paint
 * for both the background and the glyph.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

public final class EmojiBackgroundSpan extends SizedReplacementSpan {

    /**
     * Reused across draw calls to avoid allocating a paint per frame; it is overwritten from the
     * incoming paint each time.
     */
    private TextPaint textPaint;
    /**
     * Static, so one highlight paint is shared by all instances; its color is read from the config
     * only when it is first created.
     */
    private static Paint highlightPaint;

    public EmojiBackgroundSpan(androidx.emoji2.text.m emojiRasterizer) {
        super(emojiRasterizer);
    }

    /**
     * If any CharacterStyle span other than this one covers the range, the incoming paint is
     * copied and each span's draw state is applied in order. Otherwise the paint is returned as is
     * when it is a TextPaint, or null when it is not.
     */
    private TextPaint resolvePaint(CharSequence text, int start, int end,
                                                          Paint paintOrCopy) {
        if (text instanceof Spanned) {
            Spanned spanned = (Spanned) text;
            CharacterStyle[] spans =
                    spanned.getSpans(start, end, CharacterStyle.class);
            if (spans.length != 0 && (spans.length != 1 || spans[0] != this)) {
                TextPaint textPaint = this.textPaint;
                if (textPaint == null) {
                    this.textPaint = textPaint = new TextPaint();
                }
                textPaint.set(paintOrCopy);
                for (int i = 0; i < spans.length; i++) {
                    spans[i].updateDrawState(textPaint);
                }
                return textPaint;
            }
        }
        return paintOrCopy instanceof TextPaint ? (TextPaint) paintOrCopy : null;
    }

    private static Paint createHighlightPaint() {
        if (highlightPaint == null) {
            TextPaint highlightPaint = new TextPaint();
            highlightPaint.setColor(androidx.emoji2.text.e.c().d());
            highlightPaint.setStyle(Paint.Style.FILL);
            EmojiBackgroundSpan.highlightPaint = highlightPaint;
        }
        return highlightPaint;
    }

    void drawBackground(Canvas canvas, TextPaint textPaint, float x1, float x2, float top,
                               float bottom) {
        // The paint belongs to the caller, so its color and style are saved and restored around
        // the fill.
        final int color = textPaint.getColor();
        final Paint.Style style = textPaint.getStyle();
        textPaint.setColor(textPaint.bgColor);
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x1, top, x2, bottom, textPaint);
        textPaint.setStyle(style);
        textPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas, @SuppressLint("UnknownNullness") CharSequence text,
                     int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        TextPaint textPaint = resolvePaint(text, start, end, paint);
        // The background is only filled when some span set a non-transparent bgColor.
        if (textPaint != null && textPaint.bgColor != Color.TRANSPARENT) {
            drawBackground(canvas, textPaint, x, x + getWidth(), top, bottom);
        }
        if (androidx.emoji2.text.e.c().j()) {
            final float width = x + getWidth();
            canvas.drawRect(x, top, width, bottom, createHighlightPaint());
        }
        // Falls back to the raw paint when no TextPaint could be resolved.
        getRasterizer().a(canvas, x, y, textPaint != null ? textPaint : paint);
    }

}
