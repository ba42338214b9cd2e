package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * The system bars of a full-screen viewer: laid out edge to edge (init), shown with the viewer's
 * controls and hidden with them (swipe brings them back for a moment).
 */
public class WindowHelper {
    private final Activity activity;
    private WindowInsetsControllerCompat controller;

    public WindowHelper(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        controller = WindowCompat.getInsetsController(window, decor);
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    public void show() {
        if (controller != null) {
            controller.show(WindowInsetsCompat.Type.systemBars());
        }
    }

    public void hide() {
        if (controller != null) {
            controller.hide(WindowInsetsCompat.Type.systemBars());
        }
    }
}
