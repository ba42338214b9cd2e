/*
 * Rotates a frame part by 360 × interpolatedTime degrees at each animation step. Outside GL mode
 * it resets the canvas matrix and rotates it about the centre of bounds. In GL mode it rebuilds
 * transformMatrix around the point that modelMatrix maps the origin to. Types 15 and 16 turn in
 * opposite directions, and any other type leaves both matrices untouched.
 */
package unnamed;

/**
 * 旋转
 */
public class RotateTransform extends FramePart {

    public RotateTransform() {
        super();
    }

    @Override
    public void applyInterpolatedTime(float interpolatedTime) {
        super.applyInterpolatedTime(interpolatedTime);
        // Example: interpolatedTime 0.25 gives 90 degrees and 1.0 gives a full 360-degree turn.
        float degree = 360 * interpolatedTime;
        switch (animInfo.type) {
            // 类型 15：画布矩阵正向旋转，GL 矩阵反向旋转
            case 15: {
                if (!glMode) {
                    // Reset first so each frame sets an absolute angle instead of adding to the
                    // previous frame's rotation.
                    getCanvasMatrix().reset();
                    getCanvasMatrix().preRotate(degree, bounds.centerX(), bounds.centerY());
                } else {
                    MatrixUtils.setIdentity(transformMatrix);
                    float[] step1Point = new float[2];
                    // step1Point is where modelMatrix maps (0, 0); the z-axis rotation is placed
                    // between translations by the negated point and by the point itself.
                    MatrixUtils.transformPoint(modelMatrix, new float[]{0, 0}, step1Point);
                    MatrixUtils.translate(transformMatrix, -step1Point[0], -step1Point[1], 0);
                    MatrixUtils.rotate(transformMatrix, -degree, 0, 0, 1);
                    MatrixUtils.translate(transformMatrix, step1Point[0], step1Point[1], 0);
                }
                break;
            }
            // 类型 16：画布矩阵反向旋转，GL 矩阵正向旋转
            case 16: {
                if (!glMode) {
                    getCanvasMatrix().reset();
                    getCanvasMatrix().preRotate(-degree, bounds.centerX(), bounds.centerY());
                } else {
                    MatrixUtils.setIdentity(transformMatrix);
                    float[] step1Point = new float[2];
                    MatrixUtils.transformPoint(modelMatrix, new float[]{0, 0}, step1Point);
                    MatrixUtils.translate(transformMatrix, -step1Point[0], -step1Point[1], 0);
                    MatrixUtils.rotate(transformMatrix, degree, 0, 0, 1);
                    MatrixUtils.translate(transformMatrix, step1Point[0], step1Point[1], 0);
                }
                break;
            }
        }

    }
}
