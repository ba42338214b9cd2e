/*
 * Builds a Set of two objects through SetFactory.create.
 */
package unnamed;

import java.util.Set;

public final class SetHelper {
    public static Set setOf(Object obj1, Object obj2) {
        return SetFactory.create(new Object[]{obj1, obj2});
    }
}
