/*
 * Creates one shared instance on first use and returns the entry store's sorted entries as the
 * clip list.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/** The project's audio clips, in timeline order, as the player is given them. */
public class ClipRepository {
    private static ClipRepository instance;
    private final EntryStore store;

    private ClipRepository(Context context) {
        this.store = EntryStore.getInstance(context);
    }

    public static synchronized ClipRepository getInstance(Context context) {
        if (instance == null) {
            // The application context is preferred so the shared instance doesn't hold on to an
            // activity; the given context is the fallback when there is none.
            instance = new ClipRepository(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public List<CopiedState> getClips() {
        return store.sortedEntries();
    }
}
