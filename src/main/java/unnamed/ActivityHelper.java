/*
 * Lays the window out behind a transparent status bar and pads any given top view down by the
 * bar's height so that its content stays visible.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Lets a full-screen page draw under a transparent status bar, the given top view kept below it. */
public class ActivityHelper {

    public static void init(Activity activity, View topView) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // ORs the layout flags into the decor view's current ones instead of replacing them.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (topView != null) {
            // Looks up the platform's status_bar_height dimension by name and adds 0 when it is
            // missing; since each call adds to the current top padding, a second call on the same
            // view pads it twice.
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + height,
                    topView.getPaddingRight(), topView.getPaddingBottom());
        }
    }

    public static void apply(Activity activity) {
        init(activity, null);
    }
}
