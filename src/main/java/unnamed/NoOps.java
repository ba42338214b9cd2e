/*
 * Holds a static method that does nothing, for use where an action is required.
 */
package unnamed;

public final class NoOps {
    public static void doNothing() {
        // NoOp
    }
}
