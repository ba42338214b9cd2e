package unnamed;

/** Files were picked to import into the project. */
public class ImportEvent {
    public final java.util.List<MediaItem> items;

    public ImportEvent(java.util.List<MediaItem> items) {
        this.items = items;
    }
}
