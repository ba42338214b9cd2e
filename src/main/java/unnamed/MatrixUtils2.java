/*
 * Static helpers that read an Android Matrix's nine values and test them for scale, non-finite
 * entries and equality. Null input gives false rather than an exception.
 */
package unnamed;

import android.graphics.Matrix;

public class MatrixUtils2 {
    private static final String TAG = StringDecoder2.a("", "");

    public static float getScale(Matrix matrix) {
        float[] matrixValues = getMatrixValues(matrix);
        // Values 0 and 3 are MSCALE_X and MSKEW_Y, the mapped x axis, so rotation leaves the
        // result unchanged: a 90-degree turn scaled by 2 gives sqrt(0² + 2²) = 2.
        return (float) Math.sqrt((float) Math.pow(matrixValues[0], 2.0d) + ((float) Math.pow(matrixValues[3], 2.0d)));
    }

    public static float[] getMatrixValues(Matrix matrix) {
        float[] fArr = new float[9];
        matrix.getValues(fArr);
        return fArr;
    }

    public static boolean isNonFiniteMatrix(Matrix matrix) {
        if (matrix == null) {
            return false;
        }
        // An identity matrix is finite, so its values are not read.
        if (matrix.isIdentity()) {
            return false;
        }
        float[] matrixValues = getMatrixValues(matrix);
        return hasNaN(matrixValues) || hasInfinite(matrixValues);
    }

    public static boolean isNonFiniteValues(float[] fArr) {
        if (fArr == null) {
            return false;
        }
        return hasNaN(fArr) || hasInfinite(fArr);
    }

    public static boolean valuesEqual(float[] fArr, float[] fArr2) {
        if (fArr == null || fArr2 == null) {
            return false;
        }
        if (fArr.length != fArr2.length) {
            return false;
        }
        for (int i = 0; i < fArr.length; i++) {
            // Float.MIN_VALUE is the smallest positive float, not the most negative one, so this
            // tolerance accepts only equal or adjacent values.
            if (Math.abs(fArr[i] - fArr2[i]) > Float.MIN_VALUE) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasInfinite(float[] fArr) {
        for (float f : fArr) {
            if (Float.isInfinite(f)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasNaN(float[] fArr) {
        for (float f : fArr) {
            if (Float.isNaN(f)) {
                return true;
            }
        }
        return false;
    }
}
