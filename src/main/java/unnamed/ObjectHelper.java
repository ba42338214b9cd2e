/*
 * Static helpers for three-way comparison of ints and longs, null-tolerant equality, and argument
 * checks that throw with the caller's message.
 */
package unnamed;

public final class ObjectHelper {

    public static int compareInts(int first, int second) {
        return first < second ? -1 : (first > second ? 1 : 0);
    }

    public static int compareLongs(long first, long second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    public static boolean equalsSafe(Object o1, Object o2) {
        // Two nulls are equal; a null first argument with a non-null second is unequal without
        // calling equals.
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    public static <T> T requireNonNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static int requirePositive(int number, String message) {
        if (number <= 0) {
            // For example, requirePositive(0, "count") throws with the message "count > 0 required
            // but it was 0".
            throw new IllegalArgumentException(message + " > 0 required but it was " + number);
        }
        return number;
    }

    static final Function<Object, Object> NO_OP = new NoOpFunction();

    static final class NoOpFunction implements Function<Object, Object> {
    }
}
