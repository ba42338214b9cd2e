/*
 * Builds and shows an alert dialog. Its positive button opens the system's overlay-permission page
 * for this package and then passes the click to the listener. The cancel button hands the click
 * straight to the listener.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/** Explains that recording needs the "draw over other apps" permission and opens its settings page. */
public class PermissionDialog {
    private final Activity activity;
    private final DialogInterface.OnClickListener listener;

    public PermissionDialog(Activity activity, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.overlay_permission_title)
                .setMessage(R.string.overlay_permission_message)
                .setPositiveButton(R.string.overlay_permission_open, (dialog, which) -> {
                    // The package Uri opens the settings page for this app alone, not the full
                    // list of apps.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    // If the page cannot be opened, the exception is recorded and the listener is
                    // still told of the click.
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        LogUtils.recordException(e);
                    }
                    // A null listener is allowed; the dialog then just closes.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                })
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }
}
