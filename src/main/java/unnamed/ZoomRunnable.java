/*
 * Each run sets the store's selected clip to the scale interpolated for the time since
 * construction, redraws the view and posts itself for the next frame until the end. If no clip is
 * selected, it stops at once without reposting.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

/** Animates the selected image of the collage from one scale to another around a point (200 ms). */
public class ZoomRunnable implements Runnable {

    private static final long DURATION_MS = 200L;

    private final View view;
    private final float fromScale;
    private final float toScale;
    private final float centerX;
    private final float centerY;
    private final long start = SystemClock.uptimeMillis();

    public ZoomRunnable(View view, float fromScale, float toScale, float centerX, float centerY) {
        this.view = view;
        this.fromScale = fromScale;
        this.toScale = toScale;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void run() {
        ClipImageItem clip = GraphicsItemStore.getInstance(view.getContext()).getSelectedClip();
        if (clip == null) {
            return;
        }
        // The fraction t is capped at 1, so a late frame lands exactly on toScale. For example,
        // 100 ms in, going from 1 to 2 gives 1.5.
        float t = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) DURATION_MS);
        float target = fromScale + (toScale - fromScale) * t;
        float current = clip.getRelativeScale();
        // scaleBy takes a factor relative to the current scale, hence target / current. A zero
        // scale is skipped to avoid dividing by it.
        if (current > 0f) {
            clip.scaleBy(target / current, centerX, centerY);
        }
        view.invalidate();
        if (t < 1f) {
            view.postOnAnimation(this);
        }
    }
}
