/*
 * Keyframe part that rocks its content to and fro through a custom interpolator, then applies that
 * swing either as a canvas matrix or as a GL transform matrix, depending on useMatrix.
 */
package unnamed;

import android.animation.TimeInterpolator;

public class RotatingBounceTransition extends FramePart {
    public RotatingBounceTransition() {
        // Piecewise cubic passing through 0 at f = 0, -0.25 at 0.25, 0 at 0.5, 0.25 at 0.75 and 0
        // at 1, with matching values at each boundary.
        this.interpolator = new TimeInterpolator() {
            @Override
            public float getInterpolation(float f) {
                float f2 = 0.25f - f;
                float f3 = 16.0f * f2 * f2 * f2;
                float f4 = 0.75f - f;
                float f5 = 16.0f * f4 * f4 * f4;
                if (f < 0.25f) {
                    return -(0.25f - f3);
                }
                if (f < 0.5f) {
                    return -(f3 + 0.25f);
                }
                if (f < 0.75f) {
                    return 0.25f - f5;
                }
                return f5 + 0.25f;
            }
        };
    }

    @Override
    public void applyTransformation(float f) {
        super.applyTransformation(f);
        // Canvas path: rotates by rotationScale x 135 degrees about the horizontal centre of the
        // top edge of bounds.
        if (!this.useMatrix) {
            this.matrix.reset();
            this.matrix.preRotate(this.rotationScale * 135.0f, this.bounds.centerX(), 0.0f);
            return;
        }
        MatrixUtils.setIdentity(this.transformMatrix);
        // GL path: the pivot is the midpoint of the first two transformed points; the matrix
        // translates by minus the pivot, rotates about the negative z axis and translates back.
        float[] transformPoints = MatrixUtils.transformPoints(null, this.points);
        float[] center = {(transformPoints[0] + transformPoints[2]) / 2.0f, (transformPoints[1] + transformPoints[3]) / 2.0f};
        MatrixUtils.translate(this.transformMatrix, -center[0], -center[1], 0.0f);
        MatrixUtils.rotate(this.transformMatrix, this.rotationScale * 135.0f, 0.0f, 0.0f, -1.0f);
        MatrixUtils.translate(this.transformMatrix, center[0], center[1], 0.0f);
    }
}
