/*
 * Copies int arrays and varargs into new, growable ArrayLists; a null input yields an empty list
 * rather than null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Turns arrays into lists. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static List<Integer> toList(int[] values) {
        List<Integer> list = new ArrayList<>();
        if (values != null) {
            for (int value : values) {
                list.add(value);
            }
        }
        return list;
    }

    @SafeVarargs
    public static <T> List<T> asList(T... values) {
        // Copying out of Arrays.asList lets the list grow and stops writes from reaching the
        // caller's array.
        return values == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(values));
    }
}
