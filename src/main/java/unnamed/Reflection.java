/*
 * Returns a field declared directly on the class, made accessible; inherited names throw
 * NoSuchFieldException.
 */
package unnamed;

import java.lang.reflect.Field;

/** Reads private fields. */
public final class Reflection {
    private Reflection() {
    }

    public static Field getField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
