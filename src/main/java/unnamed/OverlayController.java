package unnamed;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * The player's overlay: the view laid over a recording being played (its controls). The recording
 * service hides it when it starts recording over the player; the player shows it again when it
 * gets the focus back.
 */
public class OverlayController {

    private static OverlayController instance = new OverlayController(null, null);

    private final WeakReference<View> overlay;
    private final String path;
    private boolean visible = true;

    private OverlayController(View overlay, String path) {
        this.overlay = new WeakReference<>(overlay);
        this.path = path;
    }

    public static synchronized OverlayController attach(Activity activity, View overlay, String path) {
        instance = new OverlayController(overlay, path);
        return instance;
    }

    public static synchronized OverlayController getInstance() {
        return instance;
    }

    /** Shows or hides the overlay of the given file (null: whatever file is shown). */
    public void setVisible(boolean visible, String forPath) {
        if (forPath != null && path != null && !forPath.equals(path)) {
            return;
        }
        this.visible = visible;
        refresh();
    }

    public void refresh() {
        View view = overlay.get();
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
