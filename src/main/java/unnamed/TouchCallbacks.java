package unnamed;

import android.view.MotionEvent;

/** The touch steps {@link DragHelper} and the pinch detector hand to the item view. */
public interface TouchCallbacks {
    void onDown(MotionEvent event);

    void onHover(MotionEvent event);

    void onDrag(MotionEvent event, float deltaX, float deltaY);

    void onPinchBegin(PinchGestureDetector detector);

    void onScale(MotionEvent event, float scaleFactor, float focusX, float focusY);

    void onMultiTouchMove(MotionEvent event, float focusX, float focusY, float deltaX, float deltaY);

    void onReset();

    void onPinchEnd(PinchGestureDetector detector);
}
