/*
 * Builds a pinch detector that also feeds every touch to a two-finger turn detector. Pinch
 * callbacks go to TouchCallbacks, with the scale step given the MotionEvent currently being
 * handled, and turn steps go to the turn listener.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * The item view's two-finger detector: pinch (scale about the fingers' focus, told to the
 * {@link TouchCallbacks}) and turn (told to the turn listener) from the same touches.
 */
public class ScaleDetectors {

    public static PinchGestureDetector create(Context context, final TouchCallbacks callbacks,
                                              ScaleGesture.Listener turnListener) {
        // A one-element array, so the anonymous listener can read the event the overridden
        // onTouchEvent stores.
        final MotionEvent[] current = new MotionEvent[1];
        final ScaleGesture turn = new ScaleGesture(turnListener);
        PinchGestureDetector.OnPinchListener pinch = new PinchGestureDetector.OnPinchListener() {
            @Override
            public boolean onScale(PinchGestureDetector detector) {
                // current[0] holds the event being dispatched, because onTouchEvent stores it
                // before the detector calls back.
                callbacks.onScale(current[0], detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(PinchGestureDetector detector) {
                callbacks.onPinchBegin(detector);
                return true;
            }

            @Override
            public void onScaleEnd(PinchGestureDetector detector) {
                callbacks.onPinchEnd(detector);
            }
        };
        return new PinchGestureDetector(context, pinch) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                current[0] = event;
                // The turn detector runs first and on every event. The super call comes first in
                // the || below, so it is never skipped.
                boolean turned = turn.onTouchEvent(event);
                // Reports the event as handled if either the pinch or the turn handled it.
                return super.onTouchEvent(event) || turned;
            }
        };
    }
}
