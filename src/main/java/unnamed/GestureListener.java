package unnamed;

import android.view.MotionEvent;

/**
 * What a touch handler reports: one-finger scrolls and flings, pinch scaling, and the two-finger gestures.
 */
public interface GestureListener {

    default void onScroll(MotionEvent event, float distanceX, float distanceY) {
    }

    default void onFling(MotionEvent event, float x, float y, float velocityX, float velocityY) {
    }

    default void onScale(MotionEvent event, float scaleFactor, float focusX, float focusY) {
    }

    default void onDoubleTap(MotionEvent event, float pivotX, float pivotY) {
    }

    default void onScaleRotate(MotionEvent event, float focusX, float focusY, float scale, float rotation) {
    }

    default void onShift(MotionEvent event, float focusX, float focusY, float shiftFactor) {
    }
}
