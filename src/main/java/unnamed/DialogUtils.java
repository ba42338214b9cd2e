/*
 * Shows and hides loading dialogs per activity, and builds confirm and message alerts. Loading
 * dialogs are tracked in a map keyed by activity, so hideLoading must be given the same activity
 * that showLoading got. A second showLoading before hideLoading is ignored. The alert helpers do
 * nothing for a null or finishing activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {
    /**
     * A key's presence is what blocks a second loading dialog for that activity, so there is at
     * most one per activity.
     */
    private static final java.util.Map<Activity, Dialog> loadingDialogs = new java.util.WeakHashMap<>();

    /** Shows a waiting dialog over the screen (one at a time) until hideLoading. */
    public static void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing() || loadingDialogs.containsKey(activity)) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        // Not cancelable, so back presses and outside taps leave it up; of the code here, only
        // hideLoading dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(new android.widget.ProgressBar(activity));
        if (dialog.getWindow() != null) {
            // A ColorDrawable of 0 is fully transparent, so only the spinner is visible.
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
        }
        loadingDialogs.put(activity, dialog);
        dialog.show();
    }

    /** Takes the waiting dialog away, then runs the action (if any). */
    public static void hideLoading(Activity activity, Runnable then) {
        // The entry is removed before any check. Even when the dialog is left alone because the
        // activity is gone or finishing, the map no longer holds it and a later showLoading can
        // make a new one.
        Dialog dialog = loadingDialogs.remove(activity);
        if (dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not a dialog was found, so callers get their follow-up action even
        // without a matching showLoading.
        if (then != null) {
            then.run();
        }
    }

    /**
     * Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, giving a full-width dialog sized to
     * its content.
     */
    private static void applyFullWidthStyle(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        params.height = -2;
        if (Build.VERSION.SDK_INT >= 30) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            // FLAG_FULLSCREEN is assigned rather than ORed, so earlier window flags are replaced
            // before the line below adds to them.
            params.flags = 1024;
        }
        // FLAG_LAYOUT_IN_SCREEN is added on every API level.
        params.flags |= 256;
        params.dimAmount = 0.2f;
        window.setAttributes(params);
    }

    public static void showConfirmDialog(Activity activity, Runnable confirmCallback) {
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            AlertDialog dialog = builder
                .setTitle(XmlIds8.confirmTitle)
                .setMessage(XmlIds8.confirmMessage)
                .setNegativeButton(FileUtils6.toButtonText(activity.getString(XmlIds8.cancel)), new DialogInterface.OnClickListener() {
                    // A no-op listener; the dialog is still closed by the default dismissal that
                    // AlertDialog buttons perform.
                    public void onClick(DialogInterface v, int which) {
                        // empty
                    }
                })
                .setPositiveButton(FileUtils6.toButtonText(activity.getString(XmlIds8.ok)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface v, int which) {
                        if (confirmCallback != null) {
                            confirmCallback.run();
                        }
                    }
                })
                .show();
            // Runs after show() has returned, restyling the window of the dialog already on
            // screen.
            applyFullWidthStyle(dialog);
        }
    }

    public static void showMessageDialog(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            String tag = StringDecoder2.decode("", "");
            String message2 = StringDecoder2.decode("", "");
            Resources resources = activity.getResources();
            String title = resources.getString(XmlIds8.messageFormat);
            // The resource string is the format pattern, and the two decoded strings fill its
            // placeholders in order.
            String formatted = String.format(title, tag, message2);
            new AlertDialog.Builder(activity)
                .setMessage(formatted)
                .setPositiveButton(FileUtils6.toButtonText(activity.getString(XmlIds8.ok)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface v, int which) {
                        // empty
                    }
                })
                .show();
        }
    }
}
