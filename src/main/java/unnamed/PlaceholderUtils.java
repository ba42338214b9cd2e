package unnamed;

public final class PlaceholderUtils {

    public static void reset() {
        // Intentionally does nothing.
    }
}
