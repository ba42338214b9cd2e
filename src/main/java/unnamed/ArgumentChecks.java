/*
 * Static precondition helpers that throw IllegalArgumentException, NullPointerException or
 * IllegalStateException when a condition fails; the two null checks return the reference unchanged
 * on success so a check can wrap an assignment.
 */
package unnamed;

public final class ArgumentChecks {

    public static void checkArgument(boolean b, String errorDetail) {
        if (!b) {
            throw new IllegalArgumentException(errorDetail);
        }
    }

    public static <T> T requireNonNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T requireNonNullWithMessage(T reference, String errorDetail) {
        if (reference == null) {
            throw new NullPointerException(errorDetail);
        }
        return reference;
    }

    public static void checkState(boolean b, String errorDetail) {
        if (!b) {
            throw new IllegalStateException(errorDetail);
        }
    }
}
