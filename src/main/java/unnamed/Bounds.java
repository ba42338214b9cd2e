package unnamed;

import android.app.Activity;
import android.graphics.Rect;

import java.util.concurrent.atomic.AtomicInteger;

/** Process-wide editor state shared between the screens: the preview area and a few flags. */
public class Bounds {
    /** The area the editor's preview is drawn in, in view pixels. */
    public static final Rect previewRect = new Rect();
    /** The size of the frame being edited, in view pixels. */
    public static final Rect rect = new Rect();
    /** The result screen currently shown, if any. */
    public static Object current;
    /** The listener of the GIF conversion in progress, if any. */
    public static Object listener;
    /** The video screen that has a save pending, and whether one is. */
    public static Activity owner;
    public static boolean pending;
    public static boolean dirty;
    public static boolean enabled = true;
    public static boolean useRecentFolder;
    public static final AtomicInteger lastErrorCode = new AtomicInteger();

    private Bounds() {
    }
}
