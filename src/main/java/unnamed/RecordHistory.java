package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The results written in this run of the app, newest last. */
public class RecordHistory {

    private static final RecordHistory INSTANCE = new RecordHistory();

    private final List<RecordEntry> entries = new ArrayList<>();

    public static RecordHistory getInstance() {
        return INSTANCE;
    }

    public synchronized void add(RecordEntry entry) {
        if (entry != null) {
            entries.add(entry);
        }
    }
}
