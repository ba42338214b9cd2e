/*
 * NotchSupport for API 28 and above, built on the platform DisplayCutout API. queryNotch reports
 * the cutout's bounding rectangles through a callback. setStatusBarHeight sets the window's cutout
 * mode and lets content lay out behind the status bar.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

@TargetApi(28)
public class NotchScreenSupport implements NotchSupport {

    private final String name = "PosNotchScreen";

    @Override
    public boolean hasNotch(Activity activity) {
        return true;
    }

    @Override
    public void queryNotch(final Activity activity, final NotchSupport.NotchRectsCallback callback) {
        final View decorView = activity.getWindow().getDecorView();
        // Posted so the insets are read once the decor view is attached, since getRootWindowInsets
        // returns null before that.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                List<Rect> rects = null;
                WindowInsets insets = decorView.getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        rects = cutout.getBoundingRects();
                    }
                }

                // The callback runs in every case; it receives null when there are no insets or no
                // cutout.
                callback.onRects(rects);
            }
        });
    }

    @Override
    public void setStatusBarHeight(Activity activity, int systemUiFlags) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        DisplayCutoutHelper.setCutoutMode(attributes, 1);
        window.setAttributes(attributes);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // The caller's flags are kept, and the stable and full-screen layout flags are added to
        // them.
        window.getDecorView().setSystemUiVisibility(systemUiFlags | flags);
    }
}
