package unnamed;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/** Opens the system's picker for a MIME type from a fragment; the result comes to its onActivityResult. */
public final class ImagePicker {

    private ImagePicker() {
    }

    public static void pick(Fragment fragment, String type, int requestCode) {
        Intent intent = IntentFactory.createPickIntent(fragment.requireContext(), type, false);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            fragment.startActivityForResult(IntentFactory.createPickIntent(fragment.requireContext(), type, true), requestCode);
        }
    }

    public static void openPicker(Fragment fragment, String type, int requestCode) {
        pick(fragment, type, requestCode);
    }
}
