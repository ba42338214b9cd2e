/*
 * Turns a raw touch stream into callbacks on a PathSink: drag deltas through lineTo, a fling
 * through cubicTo and pinch scaling through conicTo. Each event goes first to a
 * ScaleGestureDetector, then to handleTouchEvent. handleTouchEvent tracks one active pointer, its
 * last position, the dragging flag and a VelocityTracker. The tracker lives from ACTION_DOWN until
 * ACTION_UP or ACTION_CANCEL. A pinch and a drag can both be reported for the same event.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class TouchGestureDetector2 {

    private final ScaleGestureDetector scaleDetector;

    private PathSink listener;

    /**
     * The minimum fling speed is in pixels per second and the slop is a distance in pixels, both
     * scaled for the device by ViewConfiguration.
     */
    private final float minFlingVelocity;
    private final float touchSlop;

    /**
     * -1 means no pointer is active.
     */
    private int activePointerId = -1;
    /**
     * Recomputed after every event from activePointerId and used to read that pointer's
     * coordinates.
     */
    private int activePointerIndex = 0;
    private boolean dragging;
    private float lastTouchX;
    private float lastTouchY;
    private VelocityTracker velocityTracker;



    TouchGestureDetector2(Context context, PathSink listener) {

        ViewConfiguration vc = ViewConfiguration.get(context);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        touchSlop = vc.getScaledTouchSlop();
        this.listener = listener;

        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // Returning false leaves the event unhandled, so ScaleGestureDetector keeps
                // accumulating until a usable factor arrives.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;
                TouchGestureDetector2.this.listener.conicTo(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets every pinch start a scale gesture.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        };
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
    }

    private float getActivePointerX(MotionEvent ev) {
        // An index that is invalid, such as -1 from findPointerIndex, throws here, and the first
        // pointer's x is used instead.
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActivePointerY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    private boolean handleTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture takes pointer 0 as active, starts a fresh tracker and clears
                // dragging.
                activePointerId = ev.getPointerId(0);
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                }
                lastTouchX = getActivePointerX(ev);
                lastTouchY = getActivePointerY(ev);
                dragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getActivePointerX(ev);
                final float y = getActivePointerY(ev);
                final float dx = x - lastTouchX;
                final float dy = y - lastTouchY;
                if (!dragging) {
                    // Until dragging starts, lastTouch stays at the down point, so the distance is
                    // total travel; with a slop of 8, dx 6 and dy 8 give 10, which starts the
                    // drag.
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (dragging) {
                    // Deltas are measured from the last reported position, which advances only
                    // while dragging.
                    listener.lineTo(dx, dy);
                    lastTouchX = x;
                    lastTouchY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // A cancel drops the tracker without a fling; dragging keeps its value until the
                // next ACTION_DOWN, as it does after ACTION_UP.
                activePointerId = -1;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                activePointerId = -1;
                if (dragging && velocityTracker != null) {
                    lastTouchX = getActivePointerX(ev);
                    lastTouchY = getActivePointerY(ev);
                    velocityTracker.addMovement(ev);
                    // Velocity is computed per 1000 ms, so in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vX = velocityTracker.getXVelocity();
                    float vY = velocityTracker.getYVelocity();
                    // A fling needs the faster axis to reach the minimum; for example, vX -1200
                    // and vY 300 with a minimum of 150 call cubicTo(x, y, 1200, -300).
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        listener.cubicTo(lastTouchX, lastTouchY, -vX, -vY);
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = MotionEventUtils.getPointerIndex(ev.getAction());
                int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // The active pointer went up; switch to the other one.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    // Lifting index 0 moves to index 1 and any other index moves to 0; lastTouch
                    // jumps to that pointer so the next move gives no sudden delta.
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;
            }
        }

        // With no active pointer, id 0 is looked up; if that id is absent, findPointerIndex gives
        // -1 and the coordinate readers fall back to the first pointer.
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        return true;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // The scale detector sees every event before the drag logic, and an
            // IllegalArgumentException from either is swallowed with the event still reported as
            // consumed.
            scaleDetector.onTouchEvent(ev);
            return handleTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }
}
