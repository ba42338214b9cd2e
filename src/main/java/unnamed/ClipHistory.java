package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** The files opened in the editor, newest last, with the position they were opened at (µs, -1 none). */
public class ClipHistory {
    public static final ClipHistory INSTANCE = new ClipHistory();
    private static final int MAX_ENTRIES = 50;

    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<String, Long>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public synchronized void record(Context context, String path, long positionUs) {
        if (path != null) {
            entries.put(path, positionUs);
        }
    }
}
