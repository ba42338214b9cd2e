/*
 * Lays out and draws a label with left and right icons on a Canvas: subclasses compute the frame,
 * matrix, text rect, icon bounds and icon line points, while the base supplies a text-area rect,
 * icon drawing with alternate state drawables and a centred baseline.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public abstract class BaseOverlay {

    public abstract RectF computeRect(float width, float x, TextStyle textStyle);

    public abstract Matrix computeMatrix(RectF rectF, TextStyle textStyle);

    public abstract RectF computeTextRect(RectF rect, String input, Drawable drawable, TextStyle textStyle, Paint paint);

    public abstract Rect computeIconBounds(RectF canvasRect, Drawable drawable, TextStyle textStyle);

    public abstract float[] computeIconPoints(RectF canvasRect, Drawable drawable, TextStyle textStyle, Paint linePaint);

    final Matrix matrix = new Matrix();
    protected final Rect bounds = new Rect();
    private final Paint borderPaint = new Paint(3);

    BaseOverlay() {
        this.borderPaint.setColor(-65536);
        this.borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Writes into the shared `bounds` field, so the next call overwrites the returned Rect; the
     * top moves down by sizes[1] and edges truncate, e.g. top 10.7 plus 20 gives 30.
     */
    public Rect computeBoundsFrom(RectF viewRect, TextStyle textStyle) {
        final Rect bounds = this.bounds;
        bounds.set(
                (int) viewRect.left, (int) (viewRect.top + textStyle.sizes[1]), (int) viewRect.right, (int) viewRect.bottom);
        return bounds;
    }

    /**
     * A set flag draws that side's iconStates entry (0 left, 1 right) at the icon's current bounds
     * instead of the icon itself, so those bounds must already be set.
     */
    public void drawIcons(Canvas canvas, TextStyle textStyle, boolean isOverLeft, boolean isOverRight) {
        Drawable drawable = null;
        final Drawable leftIcon = textStyle.leftIcon;
        final Drawable rightIcon = textStyle.rightIcon;
        if (isOverLeft) {
            Drawable left = leftIcon;
            drawable = (textStyle.iconStates[0]);
            drawable.setBounds(left.getBounds());
            drawable.draw(canvas);
        } else {
            leftIcon.draw(canvas);
        }
        if (isOverRight) {
            Drawable right = rightIcon;
            drawable = (textStyle.iconStates[1]);
            drawable.setBounds(right.getBounds());
            drawable.draw(canvas);
            return;
        }
        rightIcon.draw(canvas);
    }

    public Float getBaseline(Paint textPaint, Float top) {
        Paint.FontMetrics textMetrics = textPaint.getFontMetrics();
        // For top 10 with metrics top -20 and bottom 5 this gives 10 + 12.5 - 5 = 17.5.
        return (top.floatValue() + ((textMetrics.bottom - textMetrics.top) / 2.0f)) - textMetrics.bottom;
    }
}
