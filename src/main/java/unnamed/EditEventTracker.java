package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/** Counts the edits of the project (clips loaded, trimmed, text added, ...) and tells the listener of each. */
public final class EditEventTracker {
    private static final String TAG = "EditEventTracker";
    private static final EditEventTracker INSTANCE = new EditEventTracker();
    private final Map<Object, Integer> counts = new LinkedHashMap<>();
    private TrackEventListener listener;

    private EditEventTracker() {
    }

    public static EditEventTracker getInstance() {
        return INSTANCE;
    }

    public void setListener(TrackEventListener listener) {
        this.listener = listener;
    }

    public synchronized void track(Object event) {
        Integer count = counts.get(event);
        counts.put(event, count == null ? 1 : count + 1);
        if (listener != null) {
            listener.onEditTracked(event);
        }
    }

    public synchronized int getCount(Object event) {
        Integer count = counts.get(event);
        return count == null ? 0 : count;
    }

    /** Writes the counts to the log and starts counting anew. */
    public synchronized void flush(Context context) {
        for (Map.Entry<Object, Integer> entry : counts.entrySet()) {
            Log.d(TAG, entry.getKey() + "=" + entry.getValue());
        }
        counts.clear();
    }
}
