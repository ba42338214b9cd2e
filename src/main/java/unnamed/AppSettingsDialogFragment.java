/*
 * Builds a cancelable alert dialog whose message is a format string filled with three app string
 * resources, and whose positive button starts an activity through an Intent whose data URI carries
 * this app's package name. The button listener reaches the private launcher through the static
 * openSettingsFrom helper. The launch reads getContext() and calls startActivity, so it needs the
 * fragment to still be attached when the button is pressed.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog whose positive button starts an activity for this app's package.
 */
public class AppSettingsDialogFragment extends DialogFragment {

    public final String settingsAction = StringDecoder2.get("", "");

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The three resource strings fill the format's placeholders in the order given.
        String message = String.format(StringDecoder2.get("", ""), getString(StringRes.x0), getString(StringRes.I1), getString(StringRes.R1));
        return new AlertDialog.Builder(getContext())
                .setCancelable(true)
                .setTitle(getString(StringRes.f1))
                .setPositiveButton(getString(StringRes.y0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettingsFrom(AppSettingsDialogFragment.this);
                    }
                })
                .setMessage(message)
                .create();
    }

    static void openSettingsFrom(AppSettingsDialogFragment fragment){
        fragment.openAppSettings();
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(StringDecoder2.get("", ""));
        // The URI has a scheme, this app's package name as its scheme-specific part, and no
        // fragment.
        Uri uri = Uri.fromParts(StringDecoder2.get("", ""), getContext().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
}
