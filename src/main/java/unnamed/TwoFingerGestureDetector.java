/*
 * Detects two-finger gestures on top of GestureDetectorBase and reports them to a Listener.
 * onPointerEvent starts a gesture on pointer-down (action 5), or retries it on move (action 2)
 * while the last isSloppyGesture check flagged it. onActionEvent reports moves to onProgress. On
 * cancel (3) or pointer-up (6) it calls onEnd unless the gesture was flagged, then resets.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

public class TwoFingerGestureDetector extends GestureDetectorBase {

    private final Listener listener;
    private boolean handled;

    public interface Listener {

        boolean onBegin(TwoFingerGestureDetector arg1);

        boolean onProgress(TwoFingerGestureDetector arg1);

        void onEnd(TwoFingerGestureDetector arg1);
    }

    public static class SimpleListener implements Listener {

        @Override
        public boolean onBegin(TwoFingerGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onProgress(TwoFingerGestureDetector detector) {
            return false;
        }

        @Override
        public void onEnd(TwoFingerGestureDetector detector) {
        }
    }

    public TwoFingerGestureDetector(Context context, Listener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onActionEvent(int action, MotionEvent evt) {
        switch (action) {
            case 2: {
                updateState(evt);
                // The previous event is replaced only when the pressure ratio exceeds 0.1 and the
                // listener consumes the move; otherwise later moves are measured from the older
                // event.
                float f1 = currPressure / prevPressure;
                if (f1 > 0.1f && this.listener.onProgress(this)) {
                    this.prevEvent.recycle();
                    this.prevEvent = MotionEvent.obtain(evt);
                }
                break;
            }
            case 3: {
                if (!this.handled) {
                    this.listener.onEnd(this);
                }
                this.resetState();
                break;
            }
            case 6: {
                updateState(evt);
                if (!this.handled) {
                    this.listener.onEnd(this);
                }
                this.resetState();
            }
        }
    }

    @Override
    protected void onPointerEvent(int action, MotionEvent evt) {
        switch (action) {
            case 2: {
                if (this.handled) {
                    // A flagged gesture is rechecked on each move, and onBegin runs only once the
                    // gesture is no longer sloppy.
                    this.handled = this.isSloppyGesture(evt);
                    if (this.handled) return;
                    this.gestureInProgress = this.listener.onBegin(this);
                }
                break;
            }
            case 5: {
                // resetState also clears the flag, so each new second finger starts a fresh check
                // with no time delta.
                this.resetState();
                this.prevEvent = MotionEvent.obtain(evt);
                this.timeDelta = 0L;
                this.updateState(evt);
                this.handled = this.isSloppyGesture(evt);
                if (this.handled) break;
                this.gestureInProgress = this.listener.onBegin(this);
            }
        }
    }

    @Override
    protected void resetState() {
        super.resetState();
        this.handled = false;
    }
}
