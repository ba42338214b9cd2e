/*
 * Turns touches on one view into drag callbacks or multi-finger gestures. One-pointer events
 * become onDragStart, onDragMove and onDragEnd calls with raw screen coordinates. Events with more
 * pointers go to a TouchHandler built from this object and a TwoFingerListener. The drag hooks and
 * gesture callbacks have empty bodies, so subclasses supply the behaviour.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public class DragTouchListener implements GestureListener {
	
	private static final String TAG = StringDecoder2.decode("", "");
	
	public boolean enabled = true;
	private TouchHandler gestureDetector;
	/**
	 * Raw screen position saved at ACTION_DOWN; each later move is reported as an offset from it.
	 */
	private float downRawX = 0.0F;
	private float downRawY = 0.0F;
	private View view;
	
	public DragTouchListener(View view) {
		this.view = view;
		gestureDetector = RequestFactory2.createWithListener(view.getContext(), this, new TwoFingerListener());
	}
	
	@Override
	public void onDoubleTap(MotionEvent event, float povit_x, float povit_y) {
	}
	
	@Override
	public void onScaleRotate(MotionEvent event, float focusX, float focusY, float scale, float rotation) {
	}
	
	@Override
	public void onShift(MotionEvent event, float focusX, float focusY, float shiftFactor) {
	}
	
	private class TwoFingerListener extends TwoFingerGestureDetector.SimpleListener {
	}
	
	public void onDragEnd(View view, float x, float y) {
	}
	
	public void onDragMove(View view, float x, float y) {
	}
	
	public void onDragStart(View view, float x, float y) {
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Only single-pointer events are treated as drags. Any event with two or more pointers
		// skips the drag hooks and invalidate.
		if (event.getPointerCount() == 1) {
			float x = event.getRawX();
			float y = event.getRawY();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN -> {
					downRawX = x;
					downRawY = y;
					onDragStart(view, x, y);
				}
				case MotionEvent.ACTION_MOVE -> {
					// Move reports the offset from the down point. For example, down at (100, 200)
					// and move to (130, 180) gives onDragMove(view, 30, -20).
					onDragMove(view, x - downRawX, y - downRawY);
				}
				case MotionEvent.ACTION_UP -> {
					// Unlike moves, the end callback gets absolute raw coordinates, not an offset.
					onDragEnd(view, x, y);
				}
			}
			view.invalidate();
		} else {
			gestureDetector.onTouchEvent(event);
		}
		// Returns true in every case, so the view keeps receiving the rest of the gesture.
		return true;
	}
}
