package unnamed;

import android.view.MotionEvent;

/** What a pinch on the timeline tells (ScaleHelper): each method does nothing unless overridden. */
public abstract class PinchListenerAdapter {
    public void onScaleBegin(PinchGestureDetector detector) {
    }

    /** A step of the pinch, with the event it came with. */
    public void onScale(MotionEvent e, float scaleFactor, float focusX, float focusY) {
    }

    public void onScaleEnd(PinchGestureDetector detector) {
    }

    /** A step of the pinch: its scale factor and how far the focus moved since the last step. */
    public void onScrollStep(MotionEvent e, float motion, float distanceX, float distanceY) {
    }
}
