/*
 * Helpers for 4x4 column-major float matrices on android.opengl.Matrix, and for mapping normalized
 * device coordinates to view pixels. rotate, scale and translate multiply the new transform on the
 * left, so it takes effect after whatever the matrix already held.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public class MatrixUtils {

    private static final String tag = StringDecoder2.decode("", "");
    public static final float[] identityMatrix = new float[16];

    private static final float[] tempMatrix = new float[16];

    static {
        android.opengl.Matrix.setIdentityM(identityMatrix, 0);
    }

    public static void copy(float[] src, float[] dst) {
        System.arraycopy(src, 0, dst, 0, src.length);
    }

    public static float[] multiply(float[] a, float[] b, float[] c) {
        float[] result = new float[16];
        // multiplyMM puts its left operand first, so this first product is b·a.
        android.opengl.Matrix.multiplyMM(result, 0, b, 0, a, 0);
        android.opengl.Matrix.multiplyMM(result, 0, c, 0, result, 0);
        return result;
    }

    public static void transformPoint(float[] matrix, float[] point, float[] result) {
        // Lifts the point to (x, y, 0, 1) and keeps x and y without dividing by w; for example, a
        // translation by (2, 3) maps (1, 1) to (3, 4).
        float[] input = new float[]{point[0], point[1], 0.0f, 1.0f};
        float[] temp = new float[4];
        android.opengl.Matrix.multiplyMV(temp, 0, matrix, 0, input, 0);
        result[0] = temp[0];
        result[1] = temp[1];
    }

    public static float[] transformPoints(List<float[]> points, float[] matrix) {
        float[] result = new float[2];
        float[] transformed = new float[8];

        if (points == null) {
            // With no points given, the four corners of the normalized square are used in the
            // order top-left, top-right, bottom-left, bottom-right.
            points = Arrays.asList(
                    new float[]{-1.0f, 1.0f},
                    new float[]{1.0f, 1.0f},
                    new float[]{-1.0f, -1.0f},
                    new float[]{1.0f, -1.0f}
            );
        }

        for (int i = 0; i < points.size(); i++) {
            transformPoint(matrix, points.get(i), result);
            int idx = i * 2;
            transformed[idx] = result[0];
            transformed[idx + 1] = result[1];
        }

        return transformed;
    }

    public static void multiplyInto(float[] result, float[] lhs, float[] rhs) {
        // The shared scratch matrix lets result be the same array as lhs or rhs, and the lock
        // keeps concurrent callers from overwriting each other's product.
        synchronized (tempMatrix) {
            android.opengl.Matrix.multiplyMM(tempMatrix, 0, lhs, 0, rhs, 0);
            copy(tempMatrix, result);
        }
    }

    public static float toViewX(float x, float width) {
        // Maps x from -1..1 to 0..width; for example, x = 0 with width 100 gives 50.
        return ((x + 1.0f) / 2.0f) * width;
    }

    public static float toViewY(float y, float height) {
        // Y is flipped because view coordinates grow downward: y = 1 gives 0 and y = -1 gives
        // height.
        return ((1.0f - y) / 2.0f) * height;
    }

    public static void rotate(float[] matrix, float angle, float x, float y, float z) {
        float[] rotation = new float[16];
        float[] result = new float[16];
        android.opengl.Matrix.setIdentityM(rotation, 0);
        android.opengl.Matrix.rotateM(rotation, 0, angle, x, y, z);
        // Multiplying into a separate result avoids reading matrix while it is being written, and
        // the copy then updates the caller's array in place.
        android.opengl.Matrix.multiplyMM(result, 0, rotation, 0, matrix, 0);
        System.arraycopy(result, 0, matrix, 0, matrix.length);
    }

    public static void scale(float[] matrix, float x, float y, float z) {
        float[] scale = new float[16];
        float[] result = new float[16];
        android.opengl.Matrix.setIdentityM(scale, 0);
        android.opengl.Matrix.scaleM(scale, 0, x, y, z);
        android.opengl.Matrix.multiplyMM(result, 0, scale, 0, matrix, 0);
        System.arraycopy(result, 0, matrix, 0, matrix.length);
    }

    public static void translate(float[] matrix, float x, float y, float z) {
        float[] translation = new float[16];
        float[] result = new float[16];
        android.opengl.Matrix.setIdentityM(translation, 0);
        android.opengl.Matrix.translateM(translation, 0, x, y, z);
        android.opengl.Matrix.multiplyMM(result, 0, translation, 0, matrix, 0);
        System.arraycopy(result, 0, matrix, 0, matrix.length);
    }

    public static void setIdentity(float[] matrix) {
        android.opengl.Matrix.setIdentityM(matrix, 0);
    }
}
