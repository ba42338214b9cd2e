/*
 * Wraps one reflective Field, passed through Checks.checkNotNull on construction.
 */
package unnamed;

import java.lang.reflect.Field;

public final class FieldAccessor {
    private final Field field;

    public FieldAccessor(Field field) {
        Checks.checkNotNull(field);
        this.field = field;
    }
}
