/*
 * A process-wide singleton holding the effect track's items in a synchronized list. Single calls
 * (add, remove, indexOf) rely on the list's own locking. getLatestItem and findTrackAt hold the
 * list's lock so their compound reads see one consistent state.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The effect clips of the editor's effect track, in timeline order. */
public class TrackRepository {
    /**
     * Created lazily by getInstance and kept for the process; it holds the application context,
     * not the one passed in.
     */
    private static TrackRepository instance;
    private final Context context;
    private final List<TextItem2> items = Collections.synchronizedList(new ArrayList<>());

    private TrackRepository(Context context) {
        this.context = context;
    }

    public static synchronized TrackRepository getInstance(Context context) {
        if (instance == null) {
            instance = new TrackRepository(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the live synchronized list; a caller iterating it must synchronize on it, as
     * findTrackAt does.
     */
    public List<TextItem2> getItems() {
        return items;
    }

    public void add(TextItem2 item) {
        // Null items are ignored; the same item can be added more than once.
        if (item != null) {
            items.add(item);
        }
    }

    public void remove(TextItem2 item) {
        items.remove(item);
    }

    public int indexOfItem(TextItem2 item) {
        return items.indexOf(item);
    }

    /** The effect added last. */
    public TextItem2 getLatestItem() {
        // Holding the lock makes the isEmpty check and the get one step, so a concurrent remove
        // cannot leave the index stale.
        synchronized (items) {
            return items.isEmpty() ? null : items.get(items.size() - 1);
        }
    }

    /** The effect playing at the given timeline time (us), or null. */
    public TextItem2 findTrackAt(long timeUs) {
        synchronized (items) {
            for (TextItem2 item : items) {
                // Half-open range: an item's end time belongs to the next one; if items overlap,
                // the first in list order wins.
                if (timeUs >= item.getTimelineStart() && timeUs < item.getTimelineEnd()) {
                    return item;
                }
            }
        }
        return null;
    }

    public void reset() {
        items.clear();
    }
}
