/*
 * Strokes a text item's outline with a TextPaint in STROKE mode, taking the outline colour and
 * width and the letter spacing from a TemplateBuilder. Each setter that changes the style, text,
 * alignment, typeface or size drops the cached StaticLayout. draw() then rebuilds it lazily at the
 * text's measured width plus the style's extra width.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** Draws the outline of a text item (the text stroked in the style's outline colour), under the text. */
public class TextRenderer {
    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TemplateBuilder style;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;

    public TextRenderer(Context context, TemplateBuilder style) {
        this.context = context;
        this.style = style;
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setStyle(TemplateBuilder style) {
        this.style = style;
        layout = null;
    }

    public void setText(String text, Layout.Alignment alignment) {
        // Null text becomes empty, which draw() treats as nothing to draw.
        this.text = text == null ? "" : text;
        this.alignment = alignment == null ? Layout.Alignment.ALIGN_NORMAL : alignment;
        layout = null;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        layout = null;
    }

    public void draw(Canvas canvas) {
        // No style, an outline width of zero or less, or empty text draws nothing.
        if (style == null || style.getOutlineWidth() <= 0f || text.isEmpty()) {
            return;
        }
        paint.setColor(style.getOutlineColor());
        paint.setStrokeWidth(style.getOutlineWidth());
        // Set before the layout is built, because letter spacing changes the width measured below.
        paint.setLetterSpacing(style.getLetterSpacing());
        if (layout == null) {
            // Example: text measuring 120.3 px with extraWidth 4 gives ceil(124.3) = 125 px;
            // max(1, …) keeps the width positive.
            int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint) + style.getExtraWidth());
            layout = new StaticLayout(text, paint, Math.max(1, width), alignment, style.getLineSpacing(), 0, true);
        }
        layout.draw(canvas);
    }
}
