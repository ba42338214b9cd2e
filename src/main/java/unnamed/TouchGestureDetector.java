/*
 * Turns a stream of MotionEvents into scroll and fling callbacks on a GestureListener. It also
 * forwards every event to a TwoFingerGestureDetector, whose callbacks are relayed to an optional
 * scale listener. With one pointer, a pan starts once movement from the last focus reaches the
 * system touch slop. With two pointers, a pan counts only when their movement directions differ by
 * under 45, and it uses the average of both deltas. When the finger lifts after a drag, a
 * VelocityTracker decides whether to report a fling. Focus coordinates come from getFocusX and
 * getFocusY, which a subclass must supply.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureDetector implements TouchHandler {
    private static final String TAG = StringDecoder2.decode("", "");

    /**
     * Must be set before a drag starts, because onScroll and onFling are called on it without a
     * null check.
     */
    protected GestureListener listener;
    /**
     * Pointer tracker id.
     */
    private int activePointerId = -1;
    /**
     * -1 means no second pointer. It is set on pointer down and cleared on pointer up or on a lift
     * after a drag.
     */
    private int secondaryPointerId = -1;
    private float secondaryLastX = -1;
    private float secondaryLastY = -1;

    private final TwoFingerGestureDetector scaleDetector;

    private TwoFingerGestureDetector.Listener scaleListener;
    private VelocityTracker velocityTracker;
    /**
     * Latches true once movement reaches touchSlop and stays true until the next ACTION_DOWN; no
     * scroll is reported before that.
     */
    private boolean dragging;

    /**
     * Scroll deltas are measured from here, and it moves only when a scroll is reported. So with a
     * slop of 8, focus moves 100→105 report nothing, and 105→110 reports a scroll of 10.
     */
    float lastFocusX;
    float lastFocusY;

    final float minFlingVelocity;
    float touchSlop;

    public TouchGestureDetector(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // Both thresholds are scaled for screen density; the velocity is in pixels per second.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        scaleDetector = new TwoFingerGestureDetector(context, new ScaleListener());
    }

    @Override
    public void setListener(GestureListener handler) {
        this.listener = handler;
    }

    @Override
    public void setScaleListener(TwoFingerGestureDetector.Listener scaleListener) {
        this.scaleListener = scaleListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first, whichever branch runs below.
        scaleDetector.onTouchEvent(event);

        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new tracker for each gesture; the one from the previous gesture was recycled
                // on up or cancel.
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                } else {
                    StringDecoder2.decode("", "");
                }

                activePointerId = event.getPointerId(event.getActionIndex());
                lastFocusX = getFocusX(event);
                lastFocusY = getFocusY(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = event.getActionIndex();
                // Only one extra pointer is tracked, so a third finger overwrites it.
                secondaryPointerId = event.getPointerId(index);
                secondaryLastX = event.getX(index);
                secondaryLastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE: {
                if (event.getPointerCount() == 1) {
                    final float focusX = getFocusX(event);
                    final float focusY = getFocusY(event);
                    final float scrollX = focusX - lastFocusX;
                    final float scrollY = focusY - lastFocusY;
                    if (!dragging) {
                        // Scroll to find if there was a valid pan
                        dragging = Math.sqrt((scrollX * scrollX) + (scrollY * scrollY))
                                >= touchSlop;
                    }
                    if (dragging) {
                        listener.onScroll(event, scrollX, scrollY);
                        lastFocusX = focusX;
                        lastFocusY = focusY;
                        if (null != velocityTracker) {
                            velocityTracker.addMovement(event);
                        }
                    }
                } else {
                    if (-1 != activePointerId && -1 != secondaryPointerId) {
                        try {
                            //curr focus
                            final float currFocusX = event.getX(event.findPointerIndex(activePointerId));
                            final float currFocusY = event.getY(event.findPointerIndex(activePointerId));
                            final float currSecondX = event.getX(event.findPointerIndex(secondaryPointerId));
                            final float secondFocusY = event.getY(event.findPointerIndex(secondaryPointerId));

                            final float scrollX = currFocusX - lastFocusX;
                            final float scrollY = currFocusY - lastFocusY;
                            final float secondScrollX = currSecondX - secondaryLastX;
                            final float secondScrollY = secondFocusY - secondaryLastY;
                            // Absolute difference between the two pointers' movement angles; at 45
                            // or more, this move reports nothing and keeps the previous anchors.
                            float degree = Math.abs(GeometryUtils3.getAngle(new PointF(lastFocusX, lastFocusY), new PointF(currFocusX, currFocusY)) -
                                    GeometryUtils3.getAngle(new PointF(secondaryLastX, secondaryLastY), new PointF(currSecondX,secondFocusY)));
                            if (degree < 45) {
                                // Averages the two deltas; for example, moves of (10,0) and (6,0)
                                // give a pan of (8,0).
                                float middleX = (scrollX + secondScrollX) / 2;
                                float middleY = (scrollY + secondScrollY) / 2;
                                if (!dragging) {
                                    // Scroll to find if there was a valid pan
                                    dragging = Math.sqrt((middleX * middleX) + (middleY * middleY))
                                            >= touchSlop;
                                }
                                if (dragging) {
                                    listener.onScroll(event, middleX, middleY);
                                    // All four anchors advance only after a reported scroll, like
                                    // the single-pointer case.
                                    lastFocusX = currFocusX;
                                    lastFocusY = currFocusY;
                                    secondaryLastX = currSecondX;
                                    secondaryLastY = secondFocusY;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
                // Any pointer lifting while others remain clears the secondary id, so two-finger
                // pans stop until another pointer goes down.
                secondaryPointerId = -1;
                break;
            case MotionEvent.ACTION_UP:
                // Taps that never passed the slop skip the velocity check.
                if (dragging) {
                    activePointerId = -1;
                    secondaryPointerId = -1;
                    if (null != velocityTracker) {
                        lastFocusX = getFocusX(event);
                        lastFocusY = getFocusY(event);
                        velocityTracker.addMovement(event);
                        // 1000 gives pixels per second, the same unit as minFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity();
                        final float vY = velocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // Velocities are negated. With vX −1200, vY 300 and a minimum of 150,
                            // the larger magnitude 1200 passes, and the fling receives (1200,
                            // −300).
                            listener.onFling(event, lastFocusX, lastFocusY, -vX, -vY);
                        }
                    }
                }
            // ACTION_UP has no break, so it falls through here and the tracker is recycled on both
            // up and cancel.
            case MotionEvent.ACTION_CANCEL:
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        // Every event is consumed, including ones no case handles.
        return true;
    }

    // Throws a NullPointerException unless overridden.
    float getFocusX(MotionEvent e) {
        throw null;
    }

    // Throws a NullPointerException unless overridden.
    float getFocusY(MotionEvent e) {
        throw null;
    }

    /**
     * Relays each two-finger phase to scaleListener when one is set, while keeping the base
     * listener's own handling.
     */
    private class ScaleListener extends TwoFingerGestureDetector.SimpleListener {

        @Override
        public boolean onBegin(TwoFingerGestureDetector e) {
            if (null != scaleListener) {
                scaleListener.onBegin(e);
            }
            // The return value comes from the base listener's default, not from scaleListener.
            return super.onBegin(e);
        }

        @Override
        public boolean onProgress(TwoFingerGestureDetector e) {
            if (null != scaleListener) {
                scaleListener.onProgress(e);
            }
            // Always reports the progress event as handled, whatever scaleListener does.
            return true;
        }

        @Override
        public void onEnd(TwoFingerGestureDetector e) {
            if (null != scaleListener) {
                scaleListener.onEnd(e);
            }
            super.onEnd(e);
        }
    }
}
