/*
 * Null-safe equality where two nulls are equal, plus an Arrays.hashCode-based hash over varargs.
 */
package unnamed;

import java.util.Arrays;

public final class ObjectUtils extends AbstractHandler {
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
