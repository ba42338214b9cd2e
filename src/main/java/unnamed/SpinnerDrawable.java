/*
 * A Drawable that strokes a rounded 270-degree arc inside its bounds and, between start and stop,
 * turns it by redrawing itself. No animator is kept: the angle comes from the time since start,
 * and draw asks for the next frame while running.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A loading spinner: a three-quarter arc that turns while started.
 */
public class SpinnerDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float speed = 1f;
    private boolean running;
    private long startTime;

    public SpinnerDrawable(Context context) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 3 dp wide, so at density 2 it is 6 px, and draw then insets the arc by 3
        // px.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /** Turns per second times 36 degrees; 10 is one turn a second. */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void draw(Canvas canvas) {
        // Half the stroke lies outside the path, so the arc is pulled in by half the width to keep
        // the stroke from being clipped at the bounds.
        float inset = paint.getStrokeWidth() / 2;
        arcBounds.set(getBounds());
        arcBounds.inset(inset, inset);
        // The angle is elapsed ms times speed times 0.036. At speed 10, after 1000 ms that is 360,
        // one full turn, wrapped by the modulo. When stopped, the arc rests at 0 degrees.
        float angle = running ? ((SystemClock.uptimeMillis() - startTime) * speed * 0.036f) % 360f : 0f;
        canvas.drawArc(arcBounds, angle, 270f, false, paint);
        if (running) {
            // Asking for another draw from inside draw keeps frames coming until stop clears
            // running.
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        // A second start keeps the first start time, so the arc does not jump back to 0.
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported translucent because the arc covers only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
