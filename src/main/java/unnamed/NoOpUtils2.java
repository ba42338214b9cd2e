package unnamed;

/**
 * Utility class for no-operation.
 */
public final class NoOpUtils2 {

    /**
     * Nothing is performed.
     */
    public static void doNothing() {
        /* no op */
    }
}
