/*
 * Argument checks that return their input so they can be used inline. checkFinite rejects NaN and
 * either infinity with IllegalArgumentException, and the null checks throw NullPointerException.
 */
package unnamed;

import java.util.Objects;

public class Preconditions2 {
    public static float checkFinite(float value, String errorMessage) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException(errorMessage + StringDecoder2.decode("", ""));
        }
        if (Float.isInfinite(value)) {
            throw new IllegalArgumentException(errorMessage + StringDecoder2.decode("", ""));
        }
        return value;
    }

    public static <T> T requireNonNull(T object) {
        Objects.requireNonNull(object);
        return object;
    }
    public static <T> T requireNonNullWithMessage(T value, Object errorMessage) {
        if (value == null) {
            // String.valueOf turns a null message into the text "null" instead of failing again.
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return value;
    }

}
