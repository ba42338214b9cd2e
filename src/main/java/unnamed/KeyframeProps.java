/*
 * Stores typed values in a keyframe's property map and reads them back with defaults. Writers put
 * boxed numbers, flags and float arrays; a matrix is stored as its nine values. Readers accept any
 * Number and either a float array or a List of numbers, since a map rebuilt from JSON holds those
 * instead, and fall back to zero or null when the key is missing or the type does not fit. The
 * Keyframe2 overloads read that keyframe's map and treat a null keyframe as empty.
 */
package unnamed;

import android.graphics.Matrix;

import java.util.List;
import java.util.Map;

/**
 * Reads and writes the values of an item's keyframe (its properties map): numbers, float arrays,
 * flags and matrices (kept as their nine values). A value read back from JSON may come as a
 * Number or a List; the getters accept both.
 */
public class KeyframeProps {

    public static void put(Map<String, Object> props, String key, float value) {
        putFloat(props, key, value);
    }

    public static void putFloat(Map<String, Object> props, String key, float value) {
        if (props != null) {
            props.put(key, value);
        }
    }

    public static void putInt(Map<String, Object> props, String key, int value) {
        if (props != null) {
            props.put(key, value);
        }
    }

    public static void putBoolean(Map<String, Object> props, String key, boolean value) {
        if (props != null) {
            props.put(key, value);
        }
    }

    public static void putFloatArray(Map<String, Object> props, String key, float[] values) {
        if (props != null && values != null) {
            // The array is cloned so later changes by the caller do not alter the stored keyframe.
            props.put(key, values.clone());
        }
    }

    public static void putArray(Map<String, Object> props, String key, float[] values) {
        putFloatArray(props, key, values);
    }

    public static void putFloats(Map<String, Object> props, String key, float[] values) {
        putFloatArray(props, key, values);
    }

    public static void putMatrix(Map<String, Object> props, String key, Matrix matrix) {
        if (props != null && matrix != null) {
            float[] values = new float[9];
            matrix.getValues(values);
            // The nine-value array is made here, so it is stored without a further clone.
            props.put(key, values);
        }
    }

    public static float getFloat(Map<String, Object> props, String key) {
        Object value = props == null ? null : props.get(key);
        // A missing key and a stored zero both give 0, so callers cannot tell them apart.
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public static double getDouble(Map<String, Object> props, String key) {
        Object value = props == null ? null : props.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0d;
    }

    public static int getInt(Map<String, Object> props, String key) {
        Object value = props == null ? null : props.get(key);
        // intValue truncates, so a value of 2.7 read back from JSON gives 2.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static float[] getFloatArray(Map<String, Object> props, String key) {
        Object value = props == null ? null : props.get(key);
        if (value instanceof float[]) {
            // A clone is returned so a caller cannot change the array held in the map.
            return ((float[]) value).clone();
        }
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            float[] values = new float[list.size()];
            for (int i = 0; i < values.length; i++) {
                Object item = list.get(i);
                // Entries that are not numbers become 0, keeping the array as long as the list.
                values[i] = item instanceof Number ? ((Number) item).floatValue() : 0f;
            }
            return values;
        }
        return null;
    }

    public static Matrix getMatrix(Map<String, Object> props, String key) {
        float[] values = getFloatArray(props, key);
        // Matrix.setValues needs nine values; a shorter array gives null rather than a partial
        // matrix.
        if (values == null || values.length < 9) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    public static float getFloat(Keyframe2 keyframe, String key) {
        return getFloat(keyframe == null ? null : keyframe.getProperties(), key);
    }

    public static double getDouble(Keyframe2 keyframe, String key) {
        return getDouble(keyframe == null ? null : keyframe.getProperties(), key);
    }

    public static int getInt(Keyframe2 keyframe, String key) {
        return getInt(keyframe == null ? null : keyframe.getProperties(), key);
    }

    public static float[] getFloatArray(Keyframe2 keyframe, String key) {
        return getFloatArray(keyframe == null ? null : keyframe.getProperties(), key);
    }
}
