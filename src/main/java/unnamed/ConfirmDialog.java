package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.milelia.screenrecorder.R;
import com.milelia.screenrecorder.video.utils.AbstractClickWrapper;

/**
 * The app's confirm dialogs. An instance is the dialog that gates a Pro feature (the action says
 * which; the caller reads on dismiss whether the feature got unlocked). The static methods show the
 * error, exit, storage and item-menu dialogs of the editors and result screens.
 */
public class ConfirmDialog extends AppCompatDialog {
    private final int action;
    private String adId;

    public ConfirmDialog(Activity activity, int action, boolean cancelable) {
        super(activity);
        this.action = action;
        setCancelable(true);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        TextView message = findViewById(R.id.confirm_message);
        if (message != null) {
            message.setText(R.string.coreb_unlock_feature);
        }
        View.OnClickListener close = v -> dismiss();
        findViewById(R.id.confirm_ok).setOnClickListener(close);
        findViewById(R.id.confirm_cancel).setOnClickListener(close);
    }

    public int getAction() {
        return action;
    }

    /** The file (or ad placement) the gated action works on. */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    /** A line for the logs: which gated action, on which file. */
    public String getDescription() {
        return "action=" + action + (adId != null ? " file=" + adId : "");
    }

    /** Error message with its code; OK closes it. */
    public static void show(Activity activity, boolean cancelable, String message, int code) {
        show(activity, cancelable, message, code, (AbstractClickWrapper) null);
    }

    /**
     * Error message with its code: OK runs the wrapper's onStart, Cancel its onResume, and
     * dismissing it otherwise its onPause.
     */
    public static void show(Activity activity, boolean cancelable, String message, int code,
                            final AbstractClickWrapper wrapper) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.coreb_error_code, message, code))
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (wrapper != null) {
                        wrapper.onStart();
                    }
                });
        if (wrapper != null) {
            builder.setNegativeButton(android.R.string.cancel, (d, which) -> wrapper.onResume());
            builder.setOnCancelListener(d -> wrapper.onPause());
        }
        builder.show();
    }

    public static void showMessage(Activity activity, boolean cancelable, String message, int code) {
        show(activity, cancelable, message, code);
    }

    public static void showMessageWithCallback(Activity activity, boolean cancelable, String message, int code,
                                               AbstractClickWrapper wrapper) {
        show(activity, cancelable, message, code, wrapper);
    }

    /** Asks whether to leave; the listener gets the button pressed (BUTTON_POSITIVE / BUTTON_NEGATIVE). */
    public static void show(Activity activity, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.coreb_exit_confirm)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .show();
    }

    /** Tells the storage is full; the listener gets OK. */
    public static void showStorageFull(Activity activity, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.coreb_storage_full)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /** The selected item's menu: delete, cancel, close; the listener gets the clicked button. */
    public static void show(Activity activity, final View.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final AppCompatDialog dialog = new AppCompatDialog(activity);
        dialog.setContentView(R.layout.dialog_item_menu);
        View.OnClickListener click = v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        };
        dialog.findViewById(R.id.dialog_delete).setOnClickListener(click);
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(click);
        dialog.findViewById(R.id.dialog_close).setOnClickListener(click);
        dialog.show();
    }
}
