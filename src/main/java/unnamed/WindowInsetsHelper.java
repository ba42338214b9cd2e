/*
 * Creates an empty WindowInsets.Builder; the platform class requires API level 29.
 */
package unnamed;

import android.view.WindowInsets;

public final class WindowInsetsHelper {
    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }
}
