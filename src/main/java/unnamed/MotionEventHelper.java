package unnamed;

import android.view.MotionEvent;

/**
 * Reads parts of a motion event's action.
 */
public final class MotionEventHelper {
    private MotionEventHelper() {
    }

    /** The index of the pointer a pointer-down/up action is about. */
    public static int getActionIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
