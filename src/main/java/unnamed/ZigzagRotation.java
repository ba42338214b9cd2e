/*
 * A FramePart with a zigzag interpolator. When not reversed, applyTransformation resets matrix and
 * rotates it by 90 × fraction around the bounds center. When reversed, it builds the rotation in
 * matrixValues around a point taken through baseValues.
 */
package unnamed;

import android.animation.TimeInterpolator;

public class ZigzagRotation extends FramePart {

    public ZigzagRotation() {
        super();
        // Piecewise-linear triangle wave: 0 falls to -0.25 at t = 0.25, returns to 0 at 0.5, rises
        // to 0.25 at 0.75 and is back at 0 at 1; for example, t = 0.6 gives 0.1.
        interpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                if (t < 0.25f) {
                    return -t;
                }
                if (t < 0.5f) {
                    return -(0.5f - t);
                }
                if (t < 0.75f) {
                    return t - 0.5f;
                }
                return 1 - t;
            }
        };
    }

    @Override
    public void applyTransformation(float interpolatedTime) {
        super.applyTransformation(interpolatedTime);
        if (!reversed) {
            matrix.reset();
            matrix.preRotate(90 * fraction, bounds.centerX(), bounds.centerY());
        } else {
            // Starts matrixValues from identity so each frame's rotation replaces the previous one
            // instead of adding to it.
            MatrixUtils.setIdentity(matrixValues);
            float[] tmp = new float[2];
            // Maps the origin through baseValues to get the point. The rotation about the z axis
            // is placed between a translation by that point's negation and a translation back by
            // the point.
            MatrixUtils.transformPoint(baseValues, new float[]{0, 0}, tmp);

            MatrixUtils.translate(matrixValues, -tmp[0], -tmp[1], 0);
            MatrixUtils.rotate(matrixValues, -90 * fraction, 0, 0, 1);
            MatrixUtils.translate(matrixValues, tmp[0], tmp[1], 0);
        }
    }
}
