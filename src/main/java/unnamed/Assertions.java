/*
 * Throws a message-less IllegalArgumentException whenever the condition passed in is false.
 */
package unnamed;

/** Argument checks. */
public final class Assertions {
    private Assertions() {
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
