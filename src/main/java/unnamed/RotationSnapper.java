/*
 * Converts a rotation gesture delta into the rotation to apply, making right angles sticky. An
 * item within 8 degrees of a multiple of 90 stays put until the drag accumulates past 24 degrees.
 * Once free, it snaps exactly onto an angle as soon as it comes within 5 degrees.
 */
package unnamed;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

public class RotationSnapper {
    private static final String snapRotation = StringDecoder2.decode("", "");
    private boolean wasNearRightAngle = true;
    private boolean isSnapping = true;
    private float accumulatedDelta = 0;

    private int snapAngle8(float angle) {
        return findSnapAngle(angle, 8.0f);
    }

    private int snapAngle5(float angle) {
        return findSnapAngle(angle, 5.0f);
    }

    private int findSnapAngle(float angle, float threshold) {
        int[] angles = {0, 90, 180, 270, 360};
        for (int a : angles) {
            if (Math.abs(a - angle) <= threshold) {
                return a;
            }
        }
        return -1;
    }

    /**
     * Returns the negated delta, 0 while held, or the jump onto the snap angle. At 88 degrees
     * while free, it returns 2 and locks.
     */
    public float adjustRotation(GraphicItem item, float delta) {
        float currentZ = item.getRotation();
        float result = -delta;

        if (!wasNearRightAngle) {
            int snappedAngle = snapAngle5(currentZ);
            if (snappedAngle != -1) {
                wasNearRightAngle = true;
                isSnapping = false;
                accumulatedDelta = 0;
                result = snappedAngle - currentZ;
            } else {
                isSnapping = true;
            }
        } else {
            // Leaving a lock needs more than 8 degrees, while re-locking needs 5, which keeps the
            // item from flickering between states.
            if (snapAngle8(currentZ) == -1) {
                wasNearRightAngle = false;
                accumulatedDelta = 0;
            } else {
                accumulatedDelta += result;
            }

            if (Math.abs(accumulatedDelta) > 24.0f) {
                isSnapping = true;
            }

            if (!isSnapping) {
                result = 0;
            }
        }

        return result;
    }

    public boolean isSnapped() {
        return !isSnapping;
    }
}
