/*
 * Returns the current display width in pixels from the context's resource display metrics.
 */
package unnamed;

import android.content.Context;

/** The screen's size. */
public final class DisplayHelper {
    private DisplayHelper() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
