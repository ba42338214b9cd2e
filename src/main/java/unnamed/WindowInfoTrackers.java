package unnamed;

import android.content.Context;

import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowInfoTrackerDecorator;

/**
 * Helper class to obtain a {@link WindowInfoTracker}.
 */
public final class WindowInfoTrackers {
    static {
        WindowInfoTracker.Companion companion = WindowInfoTracker.Companion;
    }

    /** Create or return a cached instance of a {@link WindowInfoTracker}. */
    public static WindowInfoTracker getTracker(Context context) {
        return WindowInfoTracker.Companion.getOrCreate(context);
    }

    /**
     * A method to override the {@link WindowInfoTrackerDecorator}.
     */
    public static void overrideDecorator(WindowInfoTrackerDecorator overridingDecorator) {
        WindowInfoTracker.Companion.overrideDecorator(overridingDecorator);
    }

    /**
     * A method to reset tracker state after the use of {@link #overrideDecorator}.
     */
    public static void resetTracker() {
        WindowInfoTracker.Companion.reset();
    }
}
