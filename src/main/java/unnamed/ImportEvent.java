package unnamed;

/** Files were picked to import into the project. */
public class ImportEvent {
    public final java.util.List<MediaSource> items;

    public ImportEvent(java.util.List<MediaSource> items) {
        this.items = items;
    }
}
