/*
 * Small float-geometry helpers: a sign test on the dot product of two vectors that share an
 * origin, and a scan of a float array for NaN.
 */
package unnamed;

import android.graphics.PointF;

public class GeometryUtils {
    private static final String tag = StringDecoder2.decode("", "");

    public static boolean isCounterClockwise(PointF a, PointF b, PointF c) {
        // True when the product is positive or NaN, so NaN coordinates count as a pass while zero
        // or negative gives false; for example, a=(0,0), b=(1,0), c=(1,1) gives 1, so true.
        return dotProduct(a, b, c) > 0.0d || Double.isNaN(dotProduct(a, b, c));
    }

    // Dot product of the vectors a->b and a->c, computed in float precision.
    public static double dotProduct(PointF a, PointF b, PointF c) {
        return (b.x - a.x) * (c.x - a.x) + (b.y - a.y) * (c.y - a.y);
    }

    public static boolean hasNaN(float[] arr) {
        for (int i = 0; i < arr.length; i++) {
            if (Float.isNaN(arr[i])) {
                return true;
            }
        }
        return false;
    }
}
