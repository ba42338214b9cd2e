package unnamed;

import android.view.MotionEvent;

/**
 * The two-finger turn gesture: follows the angle of the line between the first two fingers; each
 * move tells the listener the change in degrees since the last one ({@link #getScaleFactor()}).
 */
public class ScaleGesture {

    /** Told of each turn step. */
    public abstract static class Listener {
        public boolean onScale(ScaleGesture detector) {
            return false;
        }
    }

    private final Listener listener;
    private float lastAngle = Float.NaN;
    private float delta;

    public ScaleGesture(Listener listener) {
        this.listener = listener;
    }

    /** The turn since the last step, in degrees. */
    public float getScaleFactor() {
        return delta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = Float.NaN;
            return false;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        if (Float.isNaN(lastAngle) || action == MotionEvent.ACTION_POINTER_DOWN) {
            lastAngle = angle;
            return false;
        }
        delta = angle - lastAngle;
        if (delta > 180f) {
            delta -= 360f;
        } else if (delta < -180f) {
            delta += 360f;
        }
        lastAngle = angle;
        return delta != 0f && listener != null && listener.onScale(this);
    }
}
