package unnamed;

import android.content.Context;

/** The media picker's remembered folder (the last one picked in its folder list). */
public final class SharedPref {
    private static final String FILE = "media_picker";
    private static final String KEY_FOLDER = "last_folder";

    private SharedPref() {
    }

    public static void setFolderName(Context context, String folder) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY_FOLDER, folder).apply();
    }

    public static String getFolderName(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY_FOLDER, "");
    }
}
