package unnamed;

/** Whether the item tracks follow the clip strip; switched off while a panel (re)binds its data. */
public class TrackSyncManager {
    private static final TrackSyncManager INSTANCE = new TrackSyncManager();
    private volatile boolean enabled = true;

    private TrackSyncManager() {
    }

    public static TrackSyncManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
