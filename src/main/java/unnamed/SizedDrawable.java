/*
 * Wraps another drawable and draws it inset by a fixed margin on every side. Bounds changes, alpha
 * and color filter are passed down to it. A null drawable draws nothing and reports no intrinsic
 * size.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** A drawable drawn inset by a margin on each side. */
public class SizedDrawable extends Drawable {
    private final Drawable drawable;
    private final int margin;

    public SizedDrawable(Drawable drawable, int margin) {
        this.drawable = drawable;
        this.margin = margin;
    }

    @Override
    protected void onBoundsChange(android.graphics.Rect bounds) {
        super.onBoundsChange(bounds);
        if (drawable != null) {
            // The wrapped drawable gets the outer bounds shrunk by margin on each side. For
            // example, bounds 0,0,48,48 with margin 8 become 8,8,40,40.
            drawable.setBounds(bounds.left + margin, bounds.top + margin, bounds.right - margin, bounds.bottom - margin);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the wrapped drawable is.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Adds the margin on both sides, so a 24px icon with margin 4 reports 32. The -1 is
        // Drawable's value for no intrinsic size.
        return drawable == null ? -1 : drawable.getIntrinsicWidth() + 2 * margin;
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable == null ? -1 : drawable.getIntrinsicHeight() + 2 * margin;
    }
}
