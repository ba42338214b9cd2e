package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

/**
 * The pre-recording dialog ({@link MuteDialog}: audio choice, then start) shown over other apps,
 * for the notification, the quick-settings tile and the floating button, which have no activity.
 */
public class SettingsOverlay {
    private final Context context;
    private MuteDialog dialog;

    public SettingsOverlay(Context context) {
        this.context = context;
    }

    public void show() {
        dismiss();
        // the callers pass the application context, which has no AppCompat theme: the dialog takes the app's
        dialog = new MuteDialog(new ContextThemeWrapper(context, R.style.AppTheme), null);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setType(Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            dialog = null;
        }
    }
}
