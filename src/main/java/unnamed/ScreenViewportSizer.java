package unnamed;

import android.content.Context;

/** A ViewportSizer for a player that takes the whole screen (no bottom panel to leave room for). */
public class ScreenViewportSizer extends ViewportSizer {
    public ScreenViewportSizer(Context context, boolean fullscreen) {
        super(context, 0, fullscreen);
    }
}
