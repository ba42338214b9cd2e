/*
 * Keeps each recording's JSON under its path in a private SharedPreferences file. A single update
 * call removes the old key and writes the new one in the same editor, and applies both together.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the metadata (as JSON) of the app's recordings by path, and moves it when one is renamed. */
public final class MetadataStore {
    public static final MetadataStore instance = new MetadataStore();
    private static final String PREFS = "recording_metadata";

    private MetadataStore() {
    }

    public MetadataStore getInstance() {
        return this;
    }

    /**
     * Passing only oldPath deletes that entry. Passing a null json writes nothing new.
     */
    public void update(String oldPath, String newPath, String json) {
        Context context = AppContext.get();
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (oldPath != null) {
            editor.remove(oldPath);
        }
        if (newPath != null && json != null) {
            editor.putString(newPath, json);
        }
        // apply writes in the background and reports no result.
        editor.apply();
    }
}
