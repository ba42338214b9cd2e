package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The files the lists mark as new until they are opened; a deleted file is no longer marked. */
public class RecordTracker {

    public static final RecordTracker INSTANCE = new RecordTracker();

    private final Set<String> marked = Collections.synchronizedSet(new HashSet<>());

    public RecordTracker getInstance() {
        return this;
    }

    public void remove(String path) {
        marked.remove(path);
    }
}
