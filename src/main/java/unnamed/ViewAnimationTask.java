/*
 * Base Runnable holding a view with start and target coordinates plus eased timing; subclasses
 * supply getDuration() and run().
 */
package unnamed;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public abstract class ViewAnimationTask implements Runnable {

    private static final String TAG = StringDecoder2.decode("", "");

    protected final View view;
    protected final float targetX;
    protected final float targetY;
    /**
     * Wall-clock start taken at construction, so elapsed time counts from creation rather than
     * from the first run.
     */
    protected final long startTime;
    protected final float startX;
    protected final float startY;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    public ViewAnimationTask(View view, float fromX, float fromY, float toX, float toY) {
        this.view = view;
        this.targetX = toX;
        this.targetY = toY;
        this.startTime = System.currentTimeMillis();
        this.startX = fromX;
        this.startY = fromY;
    }

    /**
     * Elapsed time over duration, capped at 1, then eased; 150 ms into a 300 ms duration gives
     * 0.5, which the accelerate-decelerate curve keeps at 0.5.
     */
    protected float getInterpolatedProgress() {
        float progress = Math.min(1F, (System.currentTimeMillis() - startTime) * 1F / getDuration());
        return interpolator.getInterpolation(progress);
    }

    protected abstract int getDuration();

}
