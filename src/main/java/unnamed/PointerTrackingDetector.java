/*
 * Extends TouchGestureDetector so that focus coordinates follow one tracked pointer through
 * multi-touch. onTouchEvent updates the tracked pointer id from down, up, cancel and pointer-up
 * events, turns that id into an index, and then calls the superclass. The superclass reads
 * positions back through getFocusX and getFocusY, which use that index.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

@TargetApi(5)
public class PointerTrackingDetector extends TouchGestureDetector {
    /**
     * -1 means no pointer is being tracked.
     */
    private int activePointerId2 = -1;
    private int activePointerIndex = 0;

    public PointerTrackingDetector(Context context) {
        super(context);
    }

    @Override
    float getFocusX(MotionEvent e) {
        // If activePointerIndex is not valid for this event, the read throws and the first
        // pointer's position is used instead.
        try {
            return e.getX(activePointerIndex);
        } catch (Exception e1) {
            return e.getX();
        }
    }

    @Override
    float getFocusY(MotionEvent e) {
        try {
            return e.getY(activePointerIndex);
        } catch (Exception e1) {
            return e.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        final int action = e.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId2 = e.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId2 = -1;
                break;
            // When the tracked pointer lifts, tracking moves to the other of the first two
            // pointers, and the stored last focus is reset to that pointer's position so the focus
            // does not jump.
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex2 = MotionEventHelper.getActionIndex(e.getAction());
                final int pointerId2 = e.getPointerId(pointerIndex2);
                if (pointerId2 == activePointerId2) {
                    final int newPointerIndex2 = pointerIndex2 == 0 ? 1 : 0;
                    activePointerId2 = e.getPointerId(newPointerIndex2);
                    lastFocusX = e.getX(newPointerIndex2);
                    lastFocusY = e.getY(newPointerIndex2);
                }
                break;
        }

        // Runs for every action; with no tracked pointer it looks up pointer id 0, and a -1 result
        // is handled by the fallback in getFocusX and getFocusY.
        activePointerIndex = e.findPointerIndex(activePointerId2 != -1 ? activePointerId2 : 0);

        return super.onTouchEvent(e);
    }
}
