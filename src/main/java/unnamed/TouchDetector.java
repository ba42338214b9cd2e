/*
 * Routes a view's touch events through two detectors and turns their callbacks into calls on one
 * Listener. Each event goes first to the pinch detector, then to a GestureDetector; anonymous
 * adapters turn their callbacks into Listener calls. The currentEvent field is shared so pinch
 * callbacks, which receive only the detector, can still pass on the MotionEvent. Scrolls are
 * withheld while a pinch is running.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/** Turns a view's touches into steps for its Listener: down, scroll, fling, long press and pinch. */
public class TouchDetector {
    /** The steps of the touches on the preview (VideoView). */
    public interface Listener {
        void onDown(MotionEvent event);

        void onLongPress(MotionEvent event);

        void onFling(MotionEvent event, float velX, float velY, float accelX, float accelY);

        void onScroll(MotionEvent event, float offsetX, float offsetY);

        void onPinchBegin(PinchGestureDetector detector);

        void onPinch(MotionEvent event, float scale, float focusX, float focusY);

        void onPinchEnd(PinchGestureDetector detector);
    }

    private final GestureDetector gestureDetector;
    private final PinchGestureDetector pinchDetector;
    /**
     * Set at the start of onTouchEvent and read inside the pinch callback.
     */
    private MotionEvent currentEvent;

    public TouchDetector(Context context, final Listener listener) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                listener.onDown(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Suppresses panning while two fingers are pinching, so one movement is not
                // reported as both.
                if (!pinchDetector.isInProgress()) {
                    // GestureDetector gives distance as previous minus current position; negating
                    // it yields the move in finger direction, e.g. a finger moving 30 px right
                    // gives distanceX -30 and offsetX 30.
                    listener.onScroll(e2, -distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Acceleration is not measured here and is always passed as 0.
                listener.onFling(e2, velocityX, velocityY, 0f, 0f);
                return true;
            }
        });
        pinchDetector = new PinchGestureDetector(context, new PinchGestureDetector.OnPinchListener() {
            @Override
            public boolean onScale(PinchGestureDetector detector) {
                listener.onPinch(currentEvent, detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(PinchGestureDetector detector) {
                listener.onPinchBegin(detector);
                return true;
            }

            @Override
            public void onScaleEnd(PinchGestureDetector detector) {
                listener.onPinchEnd(detector);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        currentEvent = event;
        // The pinch detector sees the event first, so isInProgress is already current when the
        // gesture detector's onScroll checks it.
        pinchDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
