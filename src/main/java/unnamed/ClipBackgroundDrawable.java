/*
 * Draws a wrapped drawable inside a clip path and hands bounds, alpha and colour filter on to it.
 * With no path set the background draws unclipped; with no background nothing is drawn at all.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A view's background drawn inside a clip path (a rounded shape with a notch). */
public class ClipBackgroundDrawable extends Drawable {
    private final Drawable background;
    private Path clipPath;

    public ClipBackgroundDrawable(Drawable background) {
        this.background = background;
    }

    public void setClipPath(Path path) {
        this.clipPath = path;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (background == null) {
            return;
        }
        // The save and restoreToCount pair keeps the clip from reaching whatever the canvas draws
        // after this drawable.
        int save = canvas.save();
        if (clipPath != null) {
            canvas.clipPath(clipPath);
        }
        background.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (background != null) {
            background.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (background != null) {
            background.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (background != null) {
            background.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area outside the path is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
