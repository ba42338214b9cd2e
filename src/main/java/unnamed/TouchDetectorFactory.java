package unnamed;

import android.content.Context;

/** Makes the touch detector of a view. */
public final class TouchDetectorFactory {
    private TouchDetectorFactory() {
    }

    public static TouchDetector create(Context context, TouchDetector.Listener listener) {
        return new TouchDetector(context, listener);
    }
}
