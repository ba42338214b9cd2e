package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.util.ArrayList;

/**
 * The editor screens' window helper: applies system-UI flags and reports the display cutout
 * (notch) of an activity's window to a NotchResultListener once the window has its insets.
 */
public final class EventBus4 {
    private static final EventBus4 INSTANCE = new EventBus4();

    private EventBus4() {
    }

    public static EventBus4 getInstance() {
        return INSTANCE;
    }

    public void applySystemUiFlags(Activity activity, int flags) {
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /** Reports the notch of the activity's window to the listener (on the main thread). */
    public void requestNotchInfo(Activity activity, final NotchSupport.NotchResultListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(readNotch(decor));
            }
        });
    }

    public void attach(Activity activity, NotchSupport.NotchResultListener listener) {
        requestNotchInfo(activity, listener);
    }

    public void bind(Activity activity, NotchSupport.NotchResultListener listener) {
        requestNotchInfo(activity, listener);
    }

    private static NotchSupport.NotchInfo readNotch(View decor) {
        NotchSupport.NotchInfo info = new NotchSupport.NotchInfo();
        info.notchRects = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = decor.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                for (Rect rect : cutout.getBoundingRects()) {
                    info.notchRects.add(new Rect(rect));
                }
            }
        }
        info.hasNotch = !info.notchRects.isEmpty();
        return info;
    }
}
