/*
 * Draws a stroked ring with a filled dot at one point. The mark's size sets both the ring's stroke
 * width and the dot's radius.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/** Draws the pivot mark (a ring with a dot) at the centre an item turns around. */
public class PivotRenderer {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;

    private PivotRenderer(int size, int color) {
        ringPaint.setStyle(Paint.Style.STROKE);
        // The stroke is a sixth of size and the dot radius a quarter, each at least 1 px. For
        // example, size 24 gives a 4 px stroke and a 6 px dot.
        ringPaint.setStrokeWidth(Math.max(1f, size / 6f));
        ringPaint.setColor(color);
        dotPaint.setColor(color);
        dotRadius = Math.max(1f, size / 4f);
    }

    public static PivotRenderer create(Context context, int size, int color) {
        return new PivotRenderer(size, color);
    }

    public void drawPivot(Canvas canvas, float x, float y, float radius) {
        canvas.drawCircle(x, y, radius, ringPaint);
        canvas.drawCircle(x, y, dotRadius, dotPaint);
    }
}
