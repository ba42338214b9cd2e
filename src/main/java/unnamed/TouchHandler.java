package unnamed;

import android.view.MotionEvent;

/**
 * Turns touch events into the gestures of a {@link GestureListener}.
 */
public interface TouchHandler {
    void setListener(GestureListener listener);

    void setScaleListener(TwoFingerGestureDetector.Listener scaleListener);

    boolean onTouchEvent(MotionEvent event);
}
