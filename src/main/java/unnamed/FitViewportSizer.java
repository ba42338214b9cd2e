package unnamed;

import android.content.Context;

/** A ViewportSizer for a preview shown above the screen's bottom panel (the picker's photo preview). */
public class FitViewportSizer extends ViewportSizer {
    public FitViewportSizer(Context context, boolean fullscreen) {
        super(context, fullscreen);
    }
}
