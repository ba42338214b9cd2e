/*
 * Process-wide singleton over a private preferences file named "drafts" that holds only a draft
 * count, 0 until set. It keeps the application context, so any context may be passed to get();
 * setCount writes asynchronously through apply().
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The saved drafts of the editor: their number is kept in the preferences. */
public final class DraftStore {
    private static DraftStore instance;
    private final SharedPreferences preferences;

    private DraftStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("drafts", Context.MODE_PRIVATE);
    }

    public static synchronized DraftStore get(Context context) {
        if (instance == null) {
            instance = new DraftStore(context);
        }
        return instance;
    }

    public int count() {
        return preferences.getInt("count", 0);
    }

    public void setCount(int count) {
        preferences.edit().putInt("count", count).apply();
    }
}
