package unnamed;

import android.content.Context;

/**
 * The state of syncing the editor's pages, reset when a new session starts
 * (AppController.resetApp). Nothing in this version records a sync, so a reset has nothing to clear.
 */
public class SyncManager {
    private static SyncManager instance;

    private SyncManager() {
    }

    public static synchronized SyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public void reset() {
    }
}
