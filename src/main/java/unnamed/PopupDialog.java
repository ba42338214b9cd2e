package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.milelia.screenrecorder.R;

/** A short note over the editor (the saved project can be found in the drafts). */
public class PopupDialog {
    private final Activity activity;

    public PopupDialog(Activity activity) {
        this.activity = activity;
    }

    public void display() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.edit_popup_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
