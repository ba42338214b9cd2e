/*
 * Keeps the project's ordered MediaItems in one process-wide instance, lays them out on a timeline
 * and reports changes to listeners through a ListenerSet. Each item carries an overlap with the
 * item after it; edits re-cap the overlaps around the touched positions to the smaller max overlap
 * of each pair (trimItem, minDuration), then recalculate rebuilds totalDuration and every item's
 * start time. The project round-trips as SceneState JSON stored in AppPreferences, and savedJson
 * keeps the last saved or loaded snapshot for isDirty to compare against.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TrackTimeline {
    private static final String LOG_TAG = StringDecoder2.decode("", "");
    /**
     * Single calls are locked by the wrapper but iteration is not, which is why the loops below
     * hold synchronized(items).
     */
    private final List<MediaItem> items = Collections.synchronizedList(new LinkedList<>());
    private Context context;
    private long totalDuration = 0;
    private ListenerSet changeDispatcher = new ListenerSet();
    private double baseZoom;
    /**
     * A negative value means unset: insertAt then takes the first inserted item's width-to-height
     * ratio, and clear puts it back to -1.
     */
    private double scale = -1;
    private static TrackTimeline instance = null;
    public String label;
    /** The project as last saved or loaded (isDirty compares against it). */
    private String savedJson;

    private TrackTimeline(Context context) {
        this.context = context;
        // The starting base zoom comes from the text scale preference until a load, restore or
        // zoom call replaces it.
        baseZoom = AppPreferences.getTextScale(context);
    }

    /**
     * Built once from the application context and filled from the JSON stored under the
     * recent-folder preference; later calls ignore their context argument.
     */
    public static TrackTimeline getInstance(Context context) {
        if (instance == null) {
            synchronized (TrackTimeline.class) {
                if (instance == null) {
                    var track = new TrackTimeline(context.getApplicationContext());
                    track.load(SceneState.fromJson(AppPreferences.getRecentFolder(context)));
                    instance = track;
                }
            }
        }
        return instance;
    }

    /**
     * Runs before the insert, so insertAt still points at the future next item and insertAt - 1 at
     * the future previous one. Both overlaps touching the new item are capped to the smaller max
     * overlap of the pair: prev max 500, new max 300, prev overlap 400 becomes 300.
     */
    private void trimNeighbors(int insertAt, MediaItem item) {
        if (item == null) return;

        var next = getItem(insertAt);
        var prev = getItem(insertAt - 1);

        if (prev != null) {
            var info = prev.getOverlapInfo();
            long newDuration = Math.min(prev.getMaxOverlap(), item.getMaxOverlap());
            if (info.getValidTime() > newDuration)
                info.setTime(newDuration);
        }

        if (next != null) {
            var info = item.getOverlapInfo();
            long newDuration = Math.min(next.getMaxOverlap(), item.getMaxOverlap());
            if (info.getValidTime() > newDuration)
                info.setTime(newDuration);
        }
    }

    /**
     * Runs before item i is removed. With neighbours on both sides, prev's overlap is capped
     * against i + 1, which becomes its next item; when i is last, prev becomes last and its
     * overlap is reset; removing the first item changes no overlap.
     */
    private void collapseAt(int i) {
        var prev = getItem(i - 1);
        var mid = getItem(i);
        var next = getItem(i + 1);

        if(mid == null)
            return;

        if (prev != null && next != null) {
            trimItem(prev, i - 1, i + 1);
            return;
        }

        if (next == null && prev != null) {
            prev.getOverlapInfo().reset();
        }
    }

    /**
     * Copies stored clip data onto the existing items only when the stored list has the same
     * nonzero length; otherwise nothing changes. The last item's overlap is reset and both scales
     * come from the snapshot.
     */
    private void restoreFrom(Context context) {
        var snapshot = SceneState.fromJson(AppPreferences.getRecentFolder(context));
        if (items.size() == 0 || snapshot == null || items.size() != snapshot.items.size()) {
            return;
        }
        var source = snapshot.items;
        for (int i = 0; i < source.size(); i++) {
            var clip = source.get(i);
            if (clip == null) continue;
            var existing = getItem(i);
            if (existing == null) continue;
            existing.copyFrom(clip);
            existing.updateAudioOffset();
            if (i == source.size() - 1) {
                existing.getOverlapInfo().reset();
            }
        }
        baseZoom = snapshot.minScale;
        scale = snapshot.maxScale;
        recalculate();
    }

    private void insertAt(int index, MediaItem item) {
        // Trimming must come first, since it reads neighbours by their pre-insert indices.
        trimNeighbors(index, item);
        items.add(index, item);
        if (scale < 0) {
            // Casting first makes the division floating point; 1920 by 1080 gives about 1.78.
            scale = (float) item.getFrameWidth() / item.getFrameHeight();
        }
        recalculate();
    }

    // Re-limits the overlaps around the old and the new position of a moved item.
    private void adjustForMove(int from, int to) {
        if (from < 0 || to < 0) return;

        var p0 = getItem(from - 1);
        var p1 = getItem(from);
        var p2 = getItem(from + 1);
        var q0 = getItem(to - 1);
        var q1 = getItem(to);
        var q2 = getItem(to + 1);

        if (p1 == null || q1 == null) return;

        // Forward move: q1 will sit just before p1 and q2 just after it, so both overlaps are
        // capped against p1; with no q2, p1 becomes last and its overlap is reset.
        if (from < to) {
            trimItem(q1, to, from);
            if (q2 != null) {
                trimItem(p1, to + 1, from);
            } else {
                p1.getOverlapInfo().reset();
            }
            if (p0 != null) trimItem(p0, to, from - 1);
        }
        // Backward move: q0 will precede p1 and q1 follow it; p0 closes the gap to p2, or becomes
        // last and is reset when p2 is absent.
        if (from > to) {
            if (q0 != null && q0 != p1) {
                trimItem(q0, to - 1, from);
            }
            trimItem(p1, to, from);
            if (p0 != null) {
                trimItem(p0, from - 1, from + 1);
                if (p2 == null) {
                    p0.getOverlapInfo().reset();
                }
            }
        }
    }

    /**
     * Caps the item's overlap to minDuration of the two indices as they stand now; a limit of 0,
     * from an empty index or a zero max overlap, resets it. Overlap 800 with limit 500 becomes
     * 500.
     */
    private void trimItem(MediaItem item, int index, int frontIndex) {
        if (item == null) return;

        var info = item.getOverlapInfo();
        if (info == null) return;

        long dur = minDuration(index, frontIndex);
        if (dur == 0)
            info.reset();
        else if (info.getValidTime() > dur)
            info.setTime(dur);
    }

    private boolean applyTimeRange(int index, long start, long end, boolean notify) {
        var clip = items.get(index);
        // A rejected range returns false before any neighbour, total or listener is touched.
        if(!clip.setTimeRange(start, end)) return false;
        relinkNeighbors(index);
        recalculate();
        items.set(index, clip);
        changeDispatcher.notifyItemChanged(index, clip, notify);
        return true;
    }

    /**
     * Re-caps the overlaps on both sides of index after its length changed; for the last item
     * index + 1 is empty, so its overlap is reset.
     */
    private void relinkNeighbors(int index) {
        var prev = getItem(index - 1);
        var cur = getItem(index);
        if (prev != null) trimItem(prev, index - 1, index);
        if (cur != null) trimItem(cur, index, index + 1);
    }

    public int indexOfItem(MediaItem item) {
        return items.indexOf(item);
    }

    /**
     * Returns 0 when either index is out of range, which trimItem treats as a reset.
     */
    public long minDuration(int first, int second) {
        var f = getItem(first);
        var s = getItem(second);
        if (f == null || s == null) return 0;
        return Math.min(f.getMaxOverlap(), s.getMaxOverlap());
    }

    /**
     * Null entries are logged and skipped, and items whose toClip returns null are left out, so
     * the result can be shorter than size().
     */
    public List<VideoClip> getSegments() {
        var result = new ArrayList<VideoClip>();
        synchronized (items) {
            for (MediaItem item : items) {
                if (item == null) {
                    LogUtils.logException(new IllegalStateException(StringDecoder2.decode("", "") + items.size()));
                    continue;
                }
                var clip = item.toClip();
                if (clip != null)
                    result.add(clip);
            }
        }
        return result;
    }

    public double getScale() {
        return scale;
    }

    /**
     * Returns 7 if any item is in mode 7, otherwise 1; an empty timeline falls back to the stored
     * view mode preference.
     */
    public int getMode() {
        if (this.items.size() > 0) {
            synchronized (this.items) {
                for (MediaItem item : this.items) {
                    if (item.getMode() == 7) {
                        return 7;
                    }
                }
            }
            return 1;
        }
        return AppPreferences.getViewMode(this.context);
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    /**
     * Clears attachment paths pointing to missing files and removes items with no source or a
     * missing source file, notifying per removal; the remaining last item loses its overlap.
     * Returns true when nothing is left.
     */
    public boolean pruneEmpty() {
        Logger3.debug(LOG_TAG, StringDecoder2.decode("", ""));
        synchronized (this.items) {
            var iter = this.items.iterator();
            while (iter.hasNext()) {
                var item = iter.next();
                if (item == null) continue;

                if (item.hasAttachment() && !FileUtils3.fileExists(item.getAttachmentPath())) {
                    item.setAttachmentPath(null);
                }
                if (item.getSource() == null || !FileUtils3.fileExists(item.getSource().getPath())) {
                    // Taken before iter.remove, so listeners get the index the item had.
                    int pos = this.items.indexOf(item);
                    iter.remove();
                    changeDispatcher.notifyItemRemoved(pos, item);
                    Logger3.debug(LOG_TAG, StringDecoder2.decode("", ""));
                }
            }
            if (!this.items.isEmpty()) {
                this.items.get(this.items.size() - 1).getOverlapInfo().reset();
            }
        }
        recalculate();
        return this.items.isEmpty();
    }

    public void restoreState(Context context) {
        restoreFrom(context);
    }

    public void save() {
        // Kept as savedJson too, so isDirty reads false until the next change.
        savedJson = snapshotJson();
        AppPreferences.setRecentFolder(context, savedJson);
    }

    /**
     * baseZoom is written as minScale, scale as maxScale and totalDuration as timestamp; loadState
     * and restoreFrom read the scales back the same way.
     */
    private String snapshotJson() {
        SceneState reference = new SceneState();
        reference.minScale = baseZoom;
        reference.maxScale = scale;
        reference.timestamp = totalDuration;
        reference.items = getSegments();
        return reference.toJson();
    }

    /** Whether the project changed since it was last saved or loaded. */
    public boolean isDirty() {
        // Compares JSON text; before any load or save savedJson is null, so this returns true.
        return !snapshotJson().equals(savedJson);
    }

    /**
     * Two passes: the total from getItemWidth, which splits each overlap between its two items,
     * and the starts from getStartTime, which subtracts the whole overlap. Durations 10 and 8 with
     * an overlap of 2 give widths 9 and 7, a total of 16, and a start of 8 for the second item.
     */
    public void recalculate() {
        totalDuration = 0;
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                totalDuration += getItemWidth(i);
            }
            for (int i = 0; i < items.size(); i++) {
                var entry = items.get(i);
                if (entry != null) {
                    // The lock is reentrant, so getStartTime locking the same list from inside
                    // this block does not block.
                    entry.setTimelineStart(getStartTime(i));
                }
            }
        }
    }

    public void removeObserver(TimelineListener listener) {
        if (listener != null) changeDispatcher.removeListener(listener);
    }

    /**
     * Returns null for an index outside the list; otherwise the same MediaItem object stays at
     * that index and takes the new clip.
     */
    public MediaItem replaceSegment(int index, VideoClip source) {
        if (index < 0 || index >= items.size())
            return null;

        var slot = items.get(index);
        slot.setClip(source);
        relinkNeighbors(index);
        recalculate();
        changeDispatcher.notifyItemChanged(index, slot, true);
        return slot;
    }

    /**
     * Updates baseZoom and every item's zoom and size, but neither recalculates durations nor
     * notifies listeners.
     */
    public void applyZoom(double zoom) {
        baseZoom = zoom;
        synchronized (items) {
            for (var i : items) {
                i.setZoom(zoom);
                i.refreshSize();
            }
        }
    }

    public void setBaseZoom(double a) {
        baseZoom = a;
    }

    // Registers the listener and hands it the current items right away.
    public void attachObserver(TimelineListener listener) {
        if (listener != null) {
            changeDispatcher.addListener(listener);
            changeDispatcher.notifyReleased();
            changeDispatcher.notifyTracksChanged(items);
        }
    }

    public void setScale(double a) {
        scale = a;
    }

    public void clearItemAt(int i) {
        var item = getItem(i);
        if (item != null) {
            changeDispatcher.notifyItemUpdated(i, item);
        }
    }

    /**
     * If the item is not in the list, index is -1: no overlap is trimmed and listeners receive -1.
     */
    public void resizeItem(MediaItem item, float newWidth) {
        item.resize(newWidth);
        int index = items.indexOf(item);
        relinkNeighbors(index);
        recalculate();
        changeDispatcher.notifyItemChanged(index, item, true);
    }

    public void refreshItem(int pos) {
        recalculate();
        var item = getItem(pos);
        if (item == null) return;
        changeDispatcher.notifyItemChanged(pos, item, true);
    }

    public void add(int position, MediaItem target) {
        // A position equal to size() appends; larger ones are logged and ignored. Negative
        // positions are not checked here and reach List.add, which throws
        // IndexOutOfBoundsException.
        if (position > items.size()) {
            Logger3.debug(LOG_TAG,
                    StringDecoder2.decode("", "") + position + StringDecoder2.decode("", "") + items.size());
            return;
        }
        insertAt(position, target);
        changeDispatcher.notifyItemAdded(position, target);
    }

    public void addObserver(TimelineListener listener) {
        if (listener != null) changeDispatcher.addListener(listener);
    }

    /**
     * Empties the list and the stored recent-folder JSON; baseZoom and savedJson are left as they
     * were.
     */
    public void clear() {
        items.clear();
        totalDuration = 0;
        scale = -1;
        changeDispatcher.notifyReleased();
        changeDispatcher.clear();
        label = null;
        AppPreferences.setRecentFolder(context, null);
        Logger3.debug(LOG_TAG, StringDecoder2.decode("", ""));
    }

    public void load(SceneState state) {
        loadState(state, true);
    }

    /**
     * A null state or item list is logged and ignored. Otherwise each stored clip gets its audio
     * offset updated, the last loses its overlap, and each is wrapped in a MediaItem and inserted
     * through insertAt, which caps overlaps and recalculates after every insert.
     */
    public void loadState(SceneState source, boolean notify) {
        if (source == null || source.items == null) {
            Logger3.debug(LOG_TAG, StringDecoder2.decode("",
                    ""));
            return;
        }

        items.clear();
        changeDispatcher.notifyReleased();

        for (int i = 0; i < source.items.size(); i++) {
            var clip = source.items.get(i);
            clip.updateAudioOffset();
            if (i == source.items.size() - 1) {
                clip.getOverlapInfo().reset();
            }
            var mediaItem = new MediaItem(clip);
            insertAt(i, mediaItem);
        }

        Logger3.debug(LOG_TAG, StringDecoder2.decode("", "") + source.items.size());

        baseZoom = source.minScale;
        // Overrides any ratio insertAt derived from the first item.
        scale = source.maxScale;

        // Taken after loading, so a freshly loaded project is not dirty.
        savedJson = snapshotJson();
        if (notify) changeDispatcher.notifyTracksChanged(items);
    }

    /**
     * Returns false when the item is not in the list or its clip rejects the range.
     */
    public boolean updateItem(MediaItem item, long start, long end, boolean notify) {
        int p = items.indexOf(item);
        if (p < 0) return false;
        return applyTimeRange(p, start, end, notify);
    }

    public void removeAt(int position) {
        if (position < 0 || position >= items.size()) return;
        // Must run before the removal, since it reads neighbours at their original indices.
        collapseAt(position);
        var removed = items.remove(position);
        recalculate();
        changeDispatcher.notifyItemRemoved(position, removed);
    }

    /**
     * Both indices must address existing items. adjustForMove reads the old order before the list
     * changes; removing then inserting at toIndex leaves the item exactly there, e.g. moving 0 to
     * 2 in [A, B, C] gives [B, C, A].
     */
    public void moveItem(int fromIndex, int toIndex) {
        if (fromIndex < 0 || toIndex < 0 || fromIndex > items.size() - 1 || toIndex > items.size() - 1)
            return;

        var item = items.get(fromIndex);
        adjustForMove(fromIndex, toIndex);
        items.remove(fromIndex);
        items.add(toIndex, item);

        recalculate();

        changeDispatcher.notifyItemMoved(item, fromIndex, toIndex);
    }

    /**
     * Returns -1 outside the list; otherwise sums each earlier item's duration minus its whole
     * overlap, so the second of items 10 and 8 with overlap 2 starts at 8.
     */
    public long getStartTime(int index) {
        if (index < 0 || index >= items.size())
            return -1;
        long accum = 0;
        synchronized (items) {
            for (int i = 0; i < index; i++) {
                var entry = items.get(i);
                accum += entry.getDuration() - entry.getOverlapInfo().getValidTime();
            }
        }
        return accum;
    }

    /**
     * Sums earlier widths, which lands half the previous item's overlap later than getStartTime: 9
     * instead of 8 in the recalculate example.
     */
    public long getOffsetBefore(int index) {
        if (index < 0 || index >= items.size())
            return -1;
        long sum = 0;
        for (int i = 0; i < index; i++)
            sum += getItemWidth(i);
        return sum;
    }

    // Mode 7 uses its own scale, every other mode the base zoom.
    public float getScaleFor(int position) {
        return (float) (position == 7 ? scale : baseZoom);
    }

    public MediaItem getItem(int index) {
        if (index < 0 || index >= items.size()) return null;
        return items.get(index);
    }

    public MediaItem getClip(int index) {
        return getItem(index);
    }

    /**
     * Uses half-open ranges from getOffsetBefore to getCumulativeWidth, so a boundary time belongs
     * to the later item and only the last item also takes its end time; with widths 9 and 7, times
     * 0 to 8 hit the first, 9 to 16 the second, and 17 finds nothing.
     */
    public MediaItem findItemAt(long time) {
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                var item = items.get(i);
                long start = getOffsetBefore(i);
                long end = getCumulativeWidth(i);
                if (time >= start && time < end) {
                    return item;
                } else if (i == items.size() - 1 && time == end) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Scans from the end with closed ranges, so a boundary time also resolves to the later item.
     */
    public MediaItem findLastItemAt(long time) {
        synchronized (items) {
            for (int i = items.size() - 1; i >= 0; i--) {
                var item = items.get(i);
                long start = getOffsetBefore(i);
                long end = getCumulativeWidth(i);
                if (time >= start && time <= end) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live synchronized list, not a copy; callers iterating it must lock on it.
     */
    public List<MediaItem> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    // An overlap with a neighbour is split evenly between the two items.
    public long getItemWidth(int index) {
        var prev = getItem(index - 1);
        var mark = getItem(index);
        if (mark == null) return 0;
        long span = mark.getDuration();
        if (prev != null)
            span -= prev.getOverlapInfo().getValidTime() / 2;
        return span - mark.getOverlapInfo().getValidTime() / 2;
    }

    public double getBaseZoom() {
        return baseZoom;
    }

    /**
     * Sums durations up to index and subtracts every overlap except index's own, i.e.
     * getStartTime(index) plus its duration: 8 + 8 = 16 for the second item in the recalculate
     * example.
     */
    public long getEndTime(int index) {
        if (index < 0 || index >= items.size())
            return -1;
        index = Math.min(index + 1, items.size());
        long total = 0;
        synchronized (items) {
            for (int i = 0; i < index; i++) {
                var entry = items.get(i);
                total += entry.getDuration();
                if (i < index - 1) {
                    total -= entry.getOverlapInfo().getValidTime();
                }
            }
        }
        return total;
    }

    /**
     * Ends the item on the width scale: getOffsetBefore(index) plus getItemWidth(index).
     */
    public long getCumulativeWidth(int index) {
        if (index < 0 || index >= items.size())
            return -1;
        int max = Math.min(index + 1, items.size());
        long acc = 0;
        for (int i = 0; i < max; i++) {
            acc += getItemWidth(i);
        }
        return acc;
    }

    public int countSelected() {
        int total = 0;
        synchronized (items) {
            for (var entry : items) {
                if (entry.isSelected())
                    total++;
            }
        }
        return total;
    }

    /**
     * This method and the ones after it only forward to members above and add no state or checks.
     */
    public static TrackTimeline of(Context context) {
        return getInstance(context);
    }

    public List<VideoClip> getClips() {
        return getSegments();
    }

    /** The clips as the player's sources. */
    public List<MediaItem> getMediaSources() {
        return getItems();
    }

    public int getCount() {
        return size();
    }

    public int getItemCount() {
        return size();
    }

    public int getSegmentCount() {
        return size();
    }

    /** The frame ratio of the project (width / height). */
    public double getZoom() {
        return baseZoom;
    }

    public float getZoomForMode(int mode) {
        return getScaleFor(mode);
    }

    public MediaItem getMediaAt(long time) {
        return findItemAt(time);
    }

    public MediaItem getMediaBefore(long time) {
        return findLastItemAt(time);
    }

    public int getSegmentIndex(MediaItem item) {
        return indexOfItem(item);
    }

    /** Where clip index starts on the timeline (µs). */
    public long getSegmentOffset(int index) {
        return getStartTime(index);
    }

    public long getSegmentStart(int index) {
        return getStartTime(index);
    }

    public long getSegmentEnd(int index) {
        return getEndTime(index);
    }
}
