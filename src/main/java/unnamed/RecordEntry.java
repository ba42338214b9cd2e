package unnamed;

/** One result of an export: the key of its file, when it was written and whether it was shared. */
public class RecordEntry {

    public final String key;
    public final String time;
    public final int shared;

    public RecordEntry(String key, String time, int shared) {
        this.key = key;
        this.time = time;
        this.shared = shared;
    }
}
