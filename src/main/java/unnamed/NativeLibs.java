/*
 * Tries to load the ijkplayer native library at most once per process: later load() calls return
 * at once, and isLoaded() reports whether that single attempt succeeded.
 */
package unnamed;

/** Loads the player's native library (ijkplayer) once and remembers whether it loaded. */
public final class NativeLibs {
    private static final String TAG = "NativeLibs";
    private static boolean attempted;
    private static boolean loaded;

    private NativeLibs() {
    }

    public static synchronized void load() {
        if (attempted) {
            return;
        }
        // Set before the attempt, so a failed load is never retried; a failure is only logged and
        // leaves loaded false.
        attempted = true;
        try {
            System.loadLibrary("ijkplayer");
            loaded = true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            Logger3.error(TAG, "loadLibrary failed", e);
        }
    }

    public static synchronized boolean isLoaded() {
        return loaded;
    }
}
