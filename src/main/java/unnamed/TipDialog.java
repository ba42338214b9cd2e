package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/** The audio cut screen's first-use tip: how to pick the part of the music to keep. */
public class TipDialog {
    private final Activity activity;

    public TipDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(com.milelia.screenrecorder.R.string.edit_audio_cut_tip)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
