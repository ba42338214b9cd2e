/*
 * Fills the rectangle behind a text item with the style's background colour, with square or
 * rounded corners by background mode; nothing is drawn in mode 0 or while the style or the corner
 * points are missing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/** Draws the box behind a text item in the style's background colour and alpha. */
public class BackgroundRenderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private TemplateBuilder style;
    private float[] points;
    private int lineCount = 1;
    private float scale = 1.0f;

    public BackgroundRenderer(TemplateBuilder style, float[] points) {
        this.style = style;
        this.points = points;
        paint.setStyle(Paint.Style.FILL);
    }

    public void setLineCount(int lineCount) {
        // Kept at least 1 because the corner radius divides by the line count.
        this.lineCount = Math.max(1, lineCount);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Takes the style and the box corners (left-top at 0/1, right-bottom at 4/5). */
    public void update(TemplateBuilder style, float[] points) {
        this.style = style;
        this.points = points;
    }

    public void draw(Canvas canvas) {
        if (style == null || points == null || style.getBackgroundMode() == 0) {
            return;
        }
        int color = style.getBackgroundColor();
        // The colour's own alpha is replaced by full opacity.
        paint.setColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)));
        box.set(points[0], points[1], points[4], points[5]);
        // Mode 2 rounds each corner to half a line's height: a box 120 high holding 3 lines gets
        // radius 20. Other non-zero modes draw square corners.
        float radius = style.getBackgroundMode() == 2 ? box.height() / (2f * lineCount) : 0f;
        canvas.drawRoundRect(box, radius, radius, paint);
    }
}
