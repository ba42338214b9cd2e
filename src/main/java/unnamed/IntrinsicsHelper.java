package unnamed;

/** Kotlin-style parameter checks for the Java callers. */
public final class IntrinsicsHelper {
    private IntrinsicsHelper() {
    }

    public static void checkParameterNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
