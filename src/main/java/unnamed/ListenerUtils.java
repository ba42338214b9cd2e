/*
 * Provides a static apply method whose body is empty, so calls do nothing.
 */
package unnamed;

public final class ListenerUtils {
    public static void apply(MediaPlayer3.Callback callback, boolean playWhenReady) {
    }
}
