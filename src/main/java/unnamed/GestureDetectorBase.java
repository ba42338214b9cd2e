package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Base of a multi-touch gesture detector: hands each touch action to onPointerEvent until a gesture starts and
 * to onActionEvent while it runs, and keeps the previous and current events and their pressures.
 */
public abstract class GestureDetectorBase {
    protected final Context context;
    protected boolean gestureInProgress;
    protected MotionEvent prevEvent;
    protected MotionEvent currEvent;
    protected float prevPressure;
    protected float currPressure;
    protected long timeDelta;
    private final float edgeSlop;

    public GestureDetectorBase(Context context) {
        this.context = context;
        this.edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (gestureInProgress) {
            onActionEvent(action, event);
        } else {
            onPointerEvent(action, event);
        }
        return true;
    }

    /** An action while the gesture runs. */
    protected abstract void onActionEvent(int action, MotionEvent event);

    /** An action while no gesture runs. */
    protected abstract void onPointerEvent(int action, MotionEvent event);

    protected void updateState(MotionEvent event) {
        if (currEvent != null) {
            currEvent.recycle();
        }
        currEvent = MotionEvent.obtain(event);
        currPressure = event.getPressure(event.getActionIndex());
        if (prevEvent != null) {
            timeDelta = event.getEventTime() - prevEvent.getEventTime();
            prevPressure = prevEvent.getPressure(prevEvent.getActionIndex());
        } else {
            timeDelta = 0L;
            prevPressure = currPressure;
        }
    }

    protected void resetState() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        gestureInProgress = false;
    }

    /** Whether a pointer of the event lies in the screen's edge slop, where a gesture is not trusted. */
    protected boolean isSloppyGesture(MotionEvent event) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float right = metrics.widthPixels - edgeSlop;
        float bottom = metrics.heightPixels - edgeSlop;
        float offsetX = event.getRawX() - event.getX();
        float offsetY = event.getRawY() - event.getY();
        for (int i = 0; i < event.getPointerCount(); i++) {
            float x = event.getX(i) + offsetX;
            float y = event.getY(i) + offsetY;
            if (x < edgeSlop || y < edgeSlop || x > right || y > bottom) {
                return true;
            }
        }
        return false;
    }
}
