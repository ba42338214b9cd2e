package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Intents that let the user pick a file of a type (picture, video) from the gallery or files. */
public final class IntentFactory {
    private IntentFactory() {
    }

    /** A pick intent for the MIME type; the gallery's own picker when {@code gallery} is set. */
    public static Intent createPickIntent(Context context, String type, boolean gallery) {
        Intent intent;
        if (gallery) {
            intent = new Intent(Intent.ACTION_PICK);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        intent.setType(type);
        return intent;
    }

    /** Opens the picker for the type; the result comes to the activity's onActivityResult. */
    public static void startPicker(int requestCode, Activity activity, String type) {
        Intent intent = createPickIntent(activity, type, false);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            activity.startActivityForResult(createPickIntent(activity, type, true), requestCode);
        }
    }
}
