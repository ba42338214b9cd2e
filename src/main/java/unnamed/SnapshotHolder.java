/*
 * Keeps one process-wide snapshot of a MediaInfo's title and duration, along with a label and
 * timestamp set from outside, in an instance created on first use.
 */
package unnamed;

public class SnapshotHolder {
    private static SnapshotHolder instance;

    private MediaInfo snapshot;

    private String label = "";
    private long timestamp;

    private SnapshotHolder() {
    }

    /**
     * The instance is created on the first call and reused after that.
     */
    public static SnapshotHolder getInstance() {

        if (instance == null)
            instance = new SnapshotHolder();

        return instance;
    }

    public MediaInfo getSnapshot() {
        return snapshot;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void copySnapshot(MediaInfo mediaInfo) {

        // A null argument leaves the previous snapshot in place.
        if (mediaInfo == null)
            return;

        // A new MediaInfo is filled with just the title and duration, so later setter calls on the
        // argument do not change the stored snapshot.
        MediaInfo snapshot = new MediaInfo();

        snapshot.setTitle(mediaInfo.getTitle());
        snapshot.setDuration(mediaInfo.getDuration());

        this.snapshot = snapshot;
    }
}
