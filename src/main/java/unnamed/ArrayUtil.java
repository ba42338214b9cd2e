/*
 * Copies a float array into a new array of the same length; null input returns null.
 */
package unnamed;

public class ArrayUtil {

    public static float[] copyFloats(float[] src) {
        if (src == null) {
            return null;
        }
        float[] copy = new float[src.length];
        System.arraycopy(src, 0,
                copy, 0,
                src.length);
        return copy;
    }
}
