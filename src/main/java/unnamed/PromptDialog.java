/*
 * Shows a one-button alert with the timeline-editing prompt over the given activity; OK only
 * closes it.
 */
package unnamed;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.milelia.screenrecorder.R;

/** Tells how to edit the clips on the timeline (shown once). */
public class PromptDialog {
    private final Activity activity;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // A null or finishing activity gets no dialog, so no window is added to an activity going
        // away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.edit_touch_prompt)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
