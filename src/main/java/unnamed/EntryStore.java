/*
 * Keeps the app's single in-memory list of clip entries and mirrors it into a BucketQueue index,
 * which notifies registered ChangeListeners. The list is persisted as JSON through AppPreferences.
 * getInstance builds the store once, fills it from the saved JSON, and returns the same object
 * afterwards. Adds and removals change both entries and index. A change to one entry is announced
 * with index.onItemAdded, and whole-list changes with onCleared plus a refill. Nothing is written
 * back until save is called.
 */
package unnamed;

import androidx.collection.ArrayMap;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EntryStore {
    private static final String LOG_TAG = StringDecoder2.decode("", "");
    private static EntryStore instance = null;

    private Context context;
    /**
     * Position in entries, or -1 for none. Removals and clear reset it; setSelectedIndex stores
     * any value.
     */
    private int selectedIndex = -1;
    private final List<CopiedState> entries = new ArrayList<>();
    private BucketQueue<CopiedState> index;

    /**
     * Orders by getTrackStart, then getPosition. Example: trackStart 2 with position 50 sorts
     * after trackStart 1 with position 900.
     */
    private Comparator<AudioClip> comparator = new Comparator<AudioClip>() {
        @Override
        public int compare(AudioClip o1, AudioClip o2) {
            if (o1.getTrackStart() > o2.getTrackStart()) return 1;
            if (o1.getTrackStart() < o2.getTrackStart()) return -1;
            return Long.compare(o1.getPosition(), o2.getPosition());
        }
    };

    private EntryStore(Context context) {
        this.context = context;
        index = new BucketQueue<>(100000L, -1, false);

    }

    /**
     * Only the first caller's context matters. Its application context is kept, and the store is
     * loaded before it is assigned to instance.
     */
    public static EntryStore getInstance(Context context) {
        if (instance == null) {
            synchronized (EntryStore.class) {
                if (instance == null) {
                    EntryStore t = new EntryStore(context.getApplicationContext());
                    t.load(JsonModel.fromJson(AppPreferences.getCountryCode(context)));
                    instance = t;
                }
            }
        }
        return instance;
    }

    private void clampLimits(CopiedState q) {
        // Each fade is capped at getHalfDuration; for example, half 2000 with fade-in 3000 gives a
        // fade-in of 2000.
        q.setFadeInDuration(Math.min(q.getHalfDuration(), q.getFadeInDuration()));
        q.setFadeOutDuration(Math.min(q.getHalfDuration(), q.getFadeOutDuration()));
    }


    /**
     * Null is logged and ignored. Duplicates are not checked, so one object can be added twice.
     */
    public void add(CopiedState q) {
        if (q == null) {
            Logger3.log(LOG_TAG, StringDecoder2.decode("", ""));
            return;
        }
        entries.add(q);
        index.add(q);
    }

    public void addListener(ChangeListener listener) {
        index.addListener(listener);
    }

    public void clearSelection() {
        selectedIndex = -1;
        index.onItemAdded(null);
    }

    /**
     * A null model leaves the store untouched. A model with a null list empties it. Each AudioClip
     * is wrapped in a new CopiedState.
     */
    public void load(JsonModel m) {
        if (m == null) {
            Logger3.log(LOG_TAG, StringDecoder2.decode("", ""));
            return;
        }
        entries.clear();
        index.onCleared();
        List<AudioClip> l = m.a;
        if (l != null) {
            for (AudioClip s : l) {
                CopiedState q = new CopiedState(s);
                entries.add(q);
                index.add(q);
            }
        }
        Logger3.log(LOG_TAG, StringDecoder2.decode("", "") + entries.size());
    }

    public void removeAt(int i) {
        // Out-of-range positions are logged and ignored; a valid removal also clears the
        // selection.
        if (i < 0 || i >= entries.size()) {
            Logger3.log(LOG_TAG, StringDecoder2.decode("", "") + i + StringDecoder2.decode("", "") + entries.size());
            return;
        }

        selectedIndex = -1;
        CopiedState q = entries.remove(i);
        index.remove(q);

    }

    public boolean contains(CopiedState q) {
        // Asks the index, not the entries list.
        return index.isAccepted(q);
    }

    public CopiedState get(int i) {
        if (i < 0 || i >= entries.size()) {
            Logger3.log(LOG_TAG, StringDecoder2.decode("", "") + i + StringDecoder2.decode("", "") + entries.size());
            return null;
        }
        return entries.get(i);
    }

    // One entry per track: the one running at the given time, or else one starting shortly after it.
    public List<CopiedState> findAtTime(long now) {
        Map<Object, CopiedState> map = new ArrayMap<>();
        for (CopiedState hc : entries) {
            if (hc == null) continue;
            // Keyed by getTrackStart, so the first qualifying clip in list order claims each key.
            // Example: with now=1000, position 900 and track end 1200 qualifies; position 1050
            // qualifies since 1050−1000=50 is under 100000. The returned order comes from the
            // ArrayMap, not from entries.
            if (map.containsKey(hc.getTrackStart())) continue;
            if (hc.getPosition() <= now && now <= hc.getTrackEnd()) {
                map.put(hc.getTrackStart(), hc);
                continue;
            }
            if (hc.getPosition() > now && hc.getPosition() - now < 100000) {
                map.put(hc.getTrackStart(), hc);
            }
        }
        return new ArrayList<>(map.values());
    }

    public List<AudioClip> copySorted() {
        List<AudioClip> list = new ArrayList<>();
        synchronized (entries) {
            for (CopiedState s : entries) {
                try {
                    // Stored entries are cloned so the returned list can be sorted or saved
                    // without sharing state; an entry whose clone fails is left out.
                    list.add((AudioClip) s.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        Collections.sort(list, comparator);
        return list;
    }

    public List<CopiedState> sortedEntries() {
        // Returns a new list holding the same entry objects. Sorting it leaves entries in place,
        // but edits to its elements change the store.
        List<CopiedState> sortedEntries = new ArrayList<>(entries);
        Collections.sort(sortedEntries, comparator);
        return sortedEntries;
    }

    public BucketQueue getIndex() {
        return index;
    }

    public int indexOf(CopiedState q) {
        return entries.indexOf(q);
    }

    public CopiedState getSelected() {
        // Returns null when nothing is selected or when setSelectedIndex stored a position outside
        // the list.
        if (selectedIndex != -1 && selectedIndex >= 0 && selectedIndex < entries.size()) {
            return entries.get(selectedIndex);
        }
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Drops every entry whose file no longer exists from both entries and index. Returns true when
     * the store ends up empty.
     */
    public boolean removeInvalid() {
        Logger3.log(LOG_TAG, StringDecoder2.decode("", ""));
        Iterator<CopiedState> iterator = entries.iterator();
        while (iterator.hasNext()) {
            CopiedState s = iterator.next();
            if (s == null) continue;
            if (!FileUtils3.fileExists(s.getFileName())) {
                iterator.remove();
                index.remove(s);
                Logger3.log(LOG_TAG, StringDecoder2.decode("", ""));
            }
        }
        return entries.isEmpty();
    }

    public void clear() {
        selectedIndex = -1;
        entries.clear();
        index.clear();
        // Also erases the persisted JSON, so a later getInstance in a new process starts empty.
        AppPreferences.setCountryCode(context, null);
        Logger3.log(LOG_TAG, StringDecoder2.decode("", ""));
    }

    public void removeListener(ChangeListener listener) {
        index.removeListener(listener);
    }

    /** Moves the clip at index to start at time (µs) on its track. */
    public void setStartTime(long time, int index) {
        CopiedState q = get(index);
        if (q == null) {
            return;
        }
        q.setTrackStart(time);
        // this.index is needed because the parameter named index hides the field. An invalid
        // position is logged by get and changes nothing.
        this.index.onItemAdded(q);
    }

    /** Tells the listeners that the clips changed. */
    public void notifyChanged() {
        // Resets the index and refills it from entries in their current order.
        index.onCleared();
        index.addAll(entries);
    }

    public void save(Context context) {
        // With no entries, the previously saved JSON is left as it was; only clear erases it.
        if (entries == null || entries.size() == 0) {
            Logger3.log(LOG_TAG, StringDecoder2.decode("", ""));
            return;
        }
        JsonModel u = new JsonModel();
        u.a = copySorted();
        AppPreferences.setCountryCode(context, u.toJson());
    }

    public void update(AudioClip clip, int i) {
        if (clip == null) {
            Logger3.log(LOG_TAG, StringDecoder2.decode("", ""));
            return;
        }
        CopiedState q = get(i);
        q.copyFrom(clip);
        // Listeners are notified before clampLimits adjusts the fades.
        index.onItemAdded(q);
        clampLimits(q);
    }

    public void setSort(SortOrder sortOrder) {
        index.setSource(sortOrder);
    }

    public void reload(ChangeListener listener) {
        // Registers the listener first, so it also receives the reset and refill that follow.
        index.addListener(listener);
        index.onCleared();
        index.addAll(entries);
    }

    public void select(CopiedState q) {
        for (int i = 0; i < entries.size(); i++) {
            // Matches by identity, and the last match wins. If q is absent, selectedIndex keeps
            // its old value, but the index is still notified with q.
            if (entries.get(i) == q) selectedIndex = i;
        }
        index.onItemAdded(q);
    }

    public void setSelectedIndex(int selectedIndex) {
        // Stored even when out of range; the index is notified only when get finds an entry.
        this.selectedIndex = selectedIndex;
        CopiedState q = get(selectedIndex);
        if (q != null)
        index.onItemAdded(q);
    }

    public int size() {
        return entries != null ? entries.size() : 0;
    }

}
