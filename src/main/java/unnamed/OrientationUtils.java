/*
 * Decides whether the screen is treated as portrait or landscape. getDeviceOrientation first reads
 * a stored preference and maps it through flipOrientation. Only when that gives no definite mode
 * does it compare the display's width and height through resolveOrientation, and it falls back to
 * PORTRAIT if both steps fail.
 */
package unnamed;

import android.graphics.Point;

public final class OrientationUtils {
    /**
     * Swaps modes 1 and 2; every other value, including 0, maps to 0.
     */
    public static int flipOrientation(int value) {
        int orientation;
        switch(value) {
            case 1: {
                orientation = 2;
                break;
            }
            case 2: {
                orientation = 1;
                break;
            }
            default: {
                orientation = 0;
                break;
            }
        }

        return orientation;
    }

    public static Orientation resolveOrientation(int orientationMode, int width, int height) {
        Orientation orientation;
        switch(orientationMode) {
            case 1: {
                orientation = Orientation.PORTRAIT;
                return orientation;
            }
            case 2: {
                orientation = Orientation.LANDSCAPE;
                return orientation;
            }
        }

        // A square size counts as portrait; for example, 1920x1080 gives LANDSCAPE.
        orientation = width>height ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
        return orientation;
    }

    public static Orientation getDeviceOrientation() {
        int mode = 0;
        try {
            // Any failure leaves mode at 0. A stored 1 becomes 2 and therefore yields LANDSCAPE.
            mode = flipOrientation(PrefsHelper2.getIntWithDefault(StringDecoder2.decode("", ""), 0));
        } catch(Throwable throwable) {
            // Fall back to the display size below
        }

        switch(mode) {
            case 1: {
                return Orientation.PORTRAIT;
            }
            case 2: {
                return Orientation.LANDSCAPE;
            }
        }

        try {
            Point displaySize = DisplayUtils.getDisplaySize(AppContext.get());
            // A missing size, or a zero or negative one, skips to the portrait default.
            if(displaySize != null && displaySize.x > 0 && displaySize.y > 0) {
                return resolveOrientation(0, displaySize.x, displaySize.y);
            }
        } catch(Throwable throwable) {
            // Fall back to portrait below
        }

        return Orientation.PORTRAIT;
    }
}
