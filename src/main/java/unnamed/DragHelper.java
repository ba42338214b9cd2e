/*
 * Keeps the last single-finger position and the last centre of all fingers between events and
 * reports deltas against them, so every event of a gesture must pass through handleTouch in order.
 * onDown fires on each first finger, onHover on hover moves, and onReset only when a one-finger
 * drag had started.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.milelia.screenrecorder.gui.graphicsitems.ItemEventDispatcher;

/**
 * Turns the item view's touches into drag steps for its {@link TouchCallbacks}: one finger moving
 * past the touch slop drags, two fingers move together, lifting resets. It leaves the touch to the
 * view (answers false).
 */
public class DragHelper {

    private final TouchCallbacks callbacks;
    /**
     * Touch slop in pixels, scaled for this display's density.
     */
    private final int touchSlop;
    private float lastX;
    private float lastY;
    private float lastFocusX;
    private float lastFocusY;
    private boolean dragging;

    private DragHelper(Context context, TouchCallbacks callbacks) {
        this.callbacks = callbacks;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static DragHelper create(Context context, TouchCallbacks callbacks) {
        return new DragHelper(context, callbacks);
    }

    public boolean handleTouch(MotionEvent event, ItemEventDispatcher dispatcher) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                callbacks.onDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger rebases the centre so the first multi-touch move reports no jump
                // caused by the change in finger count.
                lastFocusX = focusX(event);
                lastFocusY = focusY(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the position is rebased on a finger that stays: index 1 if
                // the first one left, else index 0, so the remaining finger does not jump.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float fx = focusX(event);
                    float fy = focusY(event);
                    // Delta of the centre since the previous event: fingers at (100,100) and
                    // (200,100) moving to (110,100) and (210,100) shift the centre from 150 to
                    // 160, so dx is 10.
                    callbacks.onMultiTouchMove(event, fx, fy, fx - lastFocusX, fy - lastFocusY);
                    lastFocusX = fx;
                    lastFocusY = fy;
                } else {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    // The slop is measured from the down point: with slop 24, a move of (15, 20)
                    // is 25 px and starts the drag; lastX and lastY stay at the down point until
                    // then, so the first onDrag reports that whole distance.
                    if (!dragging && Math.hypot(dx, dy) >= touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        callbacks.onDrag(event, dx, dy);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                callbacks.onHover(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap that never passed the slop ends without onReset.
                if (dragging) {
                    callbacks.onReset();
                }
                dragging = false;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Mean x of the current pointers; a motion event has at least one pointer, so the division is
     * defined.
     */
    private static float focusX(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getX(i);
        }
        return sum / event.getPointerCount();
    }

    private static float focusY(MotionEvent event) {
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getY(i);
        }
        return sum / event.getPointerCount();
    }
}
