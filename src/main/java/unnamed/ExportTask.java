package unnamed;

/** An audio file made by the audio extraction (or a trimmed export), kept in AppDatabase: its name, when it was made, and whether it was shared (1). */
public class ExportTask implements DataItem {

    private final String id;
    private final String path;
    private final int count;

    public ExportTask(String id, String path, int count) {
        this.id = id;
        this.path = path;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }
}
