/*
 * Wraps a PinchGestureDetector and gives the adapter two views of each pinch step: the scale about
 * the focus, and the focus movement since the last step as a scroll. onTouchEvent records the
 * event before passing it on, because the callbacks hand that event to the adapter.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/** Tells a PinchListenerAdapter the pinches in the touches it is handed (over PinchGestureDetector). */
public class ScaleHelper {
    private final PinchGestureDetector detector;
    private final PinchListenerAdapter listener;
    /**
     * Set by onTouchEvent before each dispatch; the pinch callbacks read it synchronously.
     */
    private MotionEvent currentEvent;
    /**
     * Focus at the previous step, used to derive the scroll delta.
     */
    private float lastFocusX;
    private float lastFocusY;

    public ScaleHelper(Context context, PinchListenerAdapter listener) {
        this.listener = listener;
        this.detector = new PinchGestureDetector(context, new PinchGestureDetector.OnPinchListener() {
            @Override
            public boolean onScale(PinchGestureDetector d) {
                float focusX = d.getFocusX();
                float focusY = d.getFocusY();
                float scale = d.getScaleFactor();
                ScaleHelper.this.listener.onScale(currentEvent, scale, focusX, focusY);
                // The delta is the focus movement since the last step. A focus going from
                // (100,200) to (110,195) reports (10,-5).
                ScaleHelper.this.listener.onScrollStep(currentEvent, scale, focusX - lastFocusX, focusY - lastFocusY);
                lastFocusX = focusX;
                lastFocusY = focusY;
                return true;
            }

            @Override
            public boolean onScaleBegin(PinchGestureDetector d) {
                // Seeded at pinch start, so the first step's delta is measured from where this
                // pinch began, not from the end of the previous one.
                lastFocusX = d.getFocusX();
                lastFocusY = d.getFocusY();
                ScaleHelper.this.listener.onScaleBegin(d);
                return true;
            }

            @Override
            public void onScaleEnd(PinchGestureDetector d) {
                ScaleHelper.this.listener.onScaleEnd(d);
            }
        });
    }

    public boolean isInProgress() {
        return detector.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Must come before the detector call, since onScale uses currentEvent during that call.
        currentEvent = event;
        return detector.onTouchEvent(event);
    }
}
