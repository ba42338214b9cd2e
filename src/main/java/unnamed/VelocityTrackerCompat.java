/*
 * Answers per-axis velocity queries on VelocityTracker at any API level. From API 34 every call
 * goes to the platform. Earlier, X and Y come from getXVelocity and getYVelocity. Movements from
 * source 4194304 are also fed into a TouchVelocityTracker kept per tracker in a weak map, which
 * answers the other axes. addMovement must see those events before computeCurrentVelocity and
 * getVelocity can use the side tracker.
 */
package unnamed;

import android.os.Build;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class VelocityTrackerCompat {
    /**
     * Weak keys let an entry go once its VelocityTracker is unreachable elsewhere; the
     * synchronized wrapper serializes each individual map call.
     */
    private static Map<VelocityTracker, TouchVelocityTracker> velocityStates = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Keeps the API 34 calls in their own class, reached only after an SDK check.
     */
    private static class Api34Helper {
        static float getAxisVelocity(VelocityTracker velocityTracker, int axis) {
            return velocityTracker.getAxisVelocity(axis);
        }

        static float getPointerAxisVelocity(VelocityTracker velocityTracker, int axis, int pointerId) {
            return velocityTracker.getAxisVelocity(axis, pointerId);
        }

        static boolean isAxisSupported(VelocityTracker velocityTracker, int axis) {
            return velocityTracker.isAxisSupported(axis);
        }
    }

    public static void addMovement(VelocityTracker velocityTracker, MotionEvent motionEvent) {
        velocityTracker.addMovement(motionEvent);
        // The platform tracker has already received the event, and from API 34 no side state is
        // kept.
        if (Build.VERSION.SDK_INT >= 34) {
            return;
        }
        // Rotary encoder events are tracked separately before API 34.
        if (motionEvent.getSource() == 4194304) {
            if (!velocityStates.containsKey(velocityTracker)) {
                velocityStates.put(velocityTracker, new TouchVelocityTracker());
            }
            velocityStates.get(velocityTracker).addMovement(motionEvent);
        }
    }

    public static void computeVelocity(VelocityTracker velocityTracker, int units) {
        // Float.MAX_VALUE as the limit leaves velocities uncapped.
        computeCurrentVelocity(velocityTracker, units, Float.MAX_VALUE);
    }

    public static void computeCurrentVelocity(VelocityTracker velocityTracker, int units, float maxVelocity) {
        velocityTracker.computeCurrentVelocity(units, maxVelocity);
        // The side tracker, when one exists, is computed with the same units and limit so both
        // stay in step.
        TouchVelocityTracker touchVelocityTracker = getVelocityState(velocityTracker);
        if (touchVelocityTracker != null) {
            touchVelocityTracker.computeCurrentVelocity(units, maxVelocity);
        }
    }

    public static float getVelocity(VelocityTracker velocityTracker, int axis) {
        if (Build.VERSION.SDK_INT >= 34) {
            return Api34Helper.getAxisVelocity(velocityTracker, axis);
        }
        // Axes 0 and 1 are MotionEvent.AXIS_X and AXIS_Y. Any other axis returns 0 unless a side
        // tracker was created for this VelocityTracker.
        if (axis == 0) {
            return velocityTracker.getXVelocity();
        }
        if (axis == 1) {
            return velocityTracker.getYVelocity();
        }
        TouchVelocityTracker touchVelocityTracker = getVelocityState(velocityTracker);
        if (touchVelocityTracker != null) {
            return touchVelocityTracker.getVelocity(axis);
        }
        return 0.0f;
    }

    private static TouchVelocityTracker getVelocityState(VelocityTracker tracker) {
        return velocityStates.get(tracker);
    }
}
