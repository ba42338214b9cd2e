package unnamed;

import android.graphics.Rect;

/** The editor preview's size, shared with the renderers. */
public final class PreviewConfig {
    public static boolean ready;
    public static final Rect previewRect = new Rect();

    private PreviewConfig() {
    }
}
