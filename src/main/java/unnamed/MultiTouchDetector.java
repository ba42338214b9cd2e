/*
 * Tracks which finger a gesture follows so the base detector reads coordinates from one pointer.
 * onTouchEvent updates the active pointer id on down, pointer-up and up or cancel. It then turns
 * that id into an index and passes the event to the superclass. The superclass's calls to pointerX
 * and pointerY read through that index.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

/** Gesture detector supported on level-5 Android and later. */
@TargetApi(5)
public class MultiTouchDetector extends BaseGestureDetector {

  /**
   * Pointer id being followed, or -1 between gestures after up or cancel.
   */
  private int activePointerId = -1;
  /**
   * Index of the followed pointer in the current event, refreshed in onTouchEvent before the
   * superclass runs.
   */
  private int activePointerIndex = 0;

  public MultiTouchDetector(Context context) {
    super(context);
  }

  @Override
  float pointerX(MotionEvent motionEvent) {
    // If reading at the stored index throws, the event's primary coordinate is used instead.
    try {
      return motionEvent.getX(activePointerIndex);
    } catch (Exception e) {
      return motionEvent.getX();
    }
  }

  @Override
  float pointerY(MotionEvent motionEvent) {
    try {
      return motionEvent.getY(activePointerIndex);
    } catch (Exception e) {
      return motionEvent.getY();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent motionEvent) {
    final int pointerAction = motionEvent.getAction() & MotionEvent.ACTION_MASK;

    switch (pointerAction) {
      case MotionEvent.ACTION_DOWN:
        activePointerId = motionEvent.getPointerId(0);
        break;
      case MotionEvent.ACTION_POINTER_UP:
        final int pointerIndex = AnimationUtils2.getPointerIndex(motionEvent.getAction());
        final int pid = motionEvent.getPointerId(pointerIndex);
        if (pid == activePointerId) {
          // This was our active pointer going up. Choose a new active pointer and adjust
          // accordingly.
          final int newIndex = (pointerIndex == 0 ? 1 : 0);
          activePointerId = motionEvent.getPointerId(newIndex);
          // Resetting lastX and lastY to the new pointer keeps the next movement measured from
          // where that finger is, not from the lifted one.
          lastX = motionEvent.getX(newIndex);
          lastY = motionEvent.getY(newIndex);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        activePointerId = -1;
    }

    // Set the active pointer index for calculations in pointerX and pointerY.
    final int index =
            activePointerId != -1
                    ? activePointerId : 0;
    // With no active pointer, id 0 is looked up. findPointerIndex returns -1 when that id is
    // absent, which can send pointerX and pointerY to their fallback.
    activePointerIndex = motionEvent.findPointerIndex(index);

    return super.onTouchEvent(motionEvent);
  }
}
