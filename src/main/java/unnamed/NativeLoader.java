/*
 * Tries to load the native "muxer" library on every call, returning true on success and false,
 * after logging, on any Throwable; no result is remembered between calls.
 */
package unnamed;

/** Loads the native muxer library behind {@code com.milelia.screenrecorder.video.Muxer}. */
public class NativeLoader {

    private static final String TAG = StringDecoder2.decode("", "");

    public static boolean load() {
        try {
            System.loadLibrary("muxer");
            return true;
        } catch (Throwable e) {
            Logger3.error(TAG, StringDecoder2.decode("", "") + e);
            return false;
        }
    }
}
