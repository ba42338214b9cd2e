/*
 * Wraps an optional Drawable with float bounds. setBounds keeps the exact floats for the centre
 * queries and passes rounded ints to the drawable for drawing. Each drawable call is skipped when
 * the drawable is null.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** A seek bar's thumb: its drawable placed at float bounds. */
public class SeekBarThumb {
    private final Drawable drawable;
    private final RectF bounds = new RectF();

    public SeekBarThumb(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isStateful() {
        // A null drawable counts as not stateful.
        return drawable != null && drawable.isStateful();
    }

    public void setState(int[] state) {
        if (drawable != null) {
            drawable.setState(state);
        }
    }

    public void setBounds(float left, float top, float right, float bottom) {
        bounds.set(left, top, right, bottom);
        if (drawable != null) {
            // Rounds each edge to the nearest pixel, e.g. left 10.5 becomes 11, while getCenterX
            // still uses the unrounded 10.5.
            drawable.setBounds(Math.round(left), Math.round(top), Math.round(right), Math.round(bottom));
        }
    }

    public float getCenterX() {
        return bounds.centerX();
    }

    public float getCenterY() {
        return bounds.centerY();
    }

    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
