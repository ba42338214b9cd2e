/*
 * Groups clips into numbered buckets. Each bucket is a list kept in timeline-start order. A clip's
 * layer index names its bucket, and its position in that list is written back as its track index.
 * A clip with no position goes through selectBucket, which tries findBucket for a gap long enough,
 * then createBucket for a new key, then a second findBucket pass using the window; insertItem then
 * clamps the duration to the gap, sorts, reindexes and pushes overlapping neighbours apart. A
 * parallel cache map holds each bucket's default item from the SortOrder source, and changes are
 * forwarded to listeners, newest first. Without a source, add only logs and notifies, and a
 * removal with trimCache calls into it.
 */
package unnamed;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BucketQueue<E extends ClipInfo> {
    /**
     * Supplies the full item list, default items, track count and acceptance test; null until
     * setSource.
     */
    private SortOrder source;
    private final String tag = StringDecoder2.decode("", "");
    private final List<ChangeListener> listeners = new ArrayList<>();

    /**
     * Live buckets keyed by layer index; a key is removed when its list becomes empty, so absent
     * and empty both read as size zero.
     */
    private final Map<Integer, List<ClipInfo>> buckets = new ArrayMap<>();
    /**
     * Per-bucket lists seeded with the source's default item, used by getVisibleCount when the
     * live bucket is empty and counted in getBucketCount.
     */
    private final Map<Integer, List<ClipInfo>> cachedBuckets = new ArrayMap<>();

    /**
     * Orders clips by timeline start alone; equal starts keep insertion order because
     * Collections.sort is stable.
     */
    private final Comparator<ClipInfo> timeComparator = new Comparator<ClipInfo>() {
        @Override
        public int compare(ClipInfo clipInfo, ClipInfo clipInfo2) {
            return Long.compare(clipInfo.getTimelineStart(), clipInfo2.getTimelineStart());
        }
    };

    /**
     * Fallback minimum gap that selectBucket uses once a bounded queue already has capacity
     * buckets.
     */
    private final long window;
    /**
     * Maximum number of buckets selectBucket may create; a negative value means no limit.
     */
    private final int capacity;
    /**
     * When true, a removal also drops cached buckets whose key is above both the highest live key
     * and the source's last track index.
     */
    private final boolean trimCache;

    /**
     * Result of a bucket search: the chosen key and the time the clip must end by. Both stay -1
     * when nothing fits. endTime is the clip's own end for an empty bucket and Long.MAX_VALUE when
     * no clip follows.
     */
    static class Placement {
        int index = -1;
        long endTime = -1;
    }

    public BucketQueue(long window, int capacity, boolean trimCache) {
        this.window = window;
        this.capacity = capacity;
        this.trimCache = trimCache;
    }

    /**
     * A clip with layer or track -1 gets a bucket from selectBucket, while a clip with both set
     * goes to its layer's key, creating the list if absent. After adding, the list is re-sorted
     * and reindexed. The clip is then fitted against the same-layer items from the source, and
     * finally every clip in the bucket is fitted against its neighbours.
     */
    private void insertItem(Map<Integer, List<ClipInfo>> map, ClipInfo clipInfo) {
        List<ClipInfo> list;
        if (clipInfo == null) {
            Logger3.error(tag, StringDecoder2.decode("", ""));
            return;
        }
        if (clipInfo.getLayerIndex() == -1 || clipInfo.getTrackIndex() == -1) {
            // No position yet: choose a bucket and clamp the duration to the free gap
            Placement selectBucket = selectBucket(map, clipInfo);
            if (selectBucket != null) {
                list = map.get(selectBucket.index);
                // When every search failed this sets the layer to -1, which leaves list null and
                // skips creation below, ending at the error log with the clip unplaced.
                clipInfo.setLayerIndex(selectBucket.index);
                long endTime = selectBucket.endTime;
                // -1 means no gap was found and Long.MAX_VALUE means no later clip in the bucket,
                // so both leave the duration unchanged.
                if (!(endTime == -1 || endTime == Long.MAX_VALUE)) {
                    // Duration is trimStart plus the playable span scaled by speed, capped at the
                    // gap. Example: trimStart 100, trimmed 500, start 1000, endTime 1300, speed 2
                    // gives min(500, 300) * 2 + 100 = 700.
                    clipInfo.setDuration(clipInfo.getTrimStart() + ((long) (Math.min(clipInfo.getTrimmedDuration(), selectBucket.endTime - clipInfo.getTimelineStart()) * clipInfo.getSpeed())));
                }
            } else {
                list = null;
            }
        } else {
            // A positioned clip goes back to the bucket named by its layer; its old track index is
            // overwritten by reindexList.
            list = map.get(Integer.valueOf(clipInfo.getLayerIndex()));
        }
        if (list == null && clipInfo.getLayerIndex() != -1) {
            list = new ArrayList<>();
            map.put(Integer.valueOf(clipInfo.getLayerIndex()), list);
        }
        if (list != null) {
            list.add(clipInfo);
            // Sorting before reindexList makes each track index equal the clip's position in start
            // order, which removeFromBucket and adjustForNext rely on.
            Collections.sort(list, timeComparator);
            reindexList(list);
            // Fits the new clip against all the source's items in this layer, not only this
            // bucket's.
            adjustSameKey(clipInfo);
            // A second pass fits every clip in this bucket against its immediate neighbours.
            adjustAllTimes(list);
            return;
        }
        Logger3.error(tag, StringDecoder2.decode("", ""));
    }

    /**
     * Walking indexes downward lets a listener remove itself inside its callback without the loop
     * skipping another.
     */
    private void notifyAdded(E e) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            ChangeListener listener = listeners.get(i);
            if (listener != null) {
                listener.onAdded(e);
            }
        }
    }

    /**
     * Removes by position: the clip's track index selects the element, so it must match its place
     * in the layer's list. An out-of-range index removes nothing and skips cache trimming.
     */
    private void removeFromBucket(ClipInfo clipInfo) {
        if (clipInfo == null) {
            return;
        }

        List<ClipInfo> list = buckets.get(clipInfo.getLayerIndex());
        if (list == null) {
            return;
        }

        if (clipInfo.getTrackIndex() >= 0 && clipInfo.getTrackIndex() < list.size()) {
            list.remove(clipInfo.getTrackIndex());
            if (list.isEmpty()) {
                buckets.remove(clipInfo.getLayerIndex());
            } else {
                reindexList(list);
            }
            if (trimCache) {
                // Drop cached buckets beyond the highest bucket still in use
                int i = source.getTrackCount() - 1;
                for (Integer num : buckets.keySet()) {
                    i = Math.max(num.intValue(), i);
                }
                Iterator<Integer> it = cachedBuckets.keySet().iterator();
                while (it.hasNext()) {
                    if (it.next().intValue() > i) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Callers sort first so the written indexes follow start time.
     */
    private void reindexList(List<ClipInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setTrackIndex(i);
        }
    }

    /**
     * Gathers every source item sharing the clip's layer, sorts and reindexes that list, then fits
     * the clip between its neighbours there; a null source list leaves the clip as it is.
     */
    private void adjustSameKey(ClipInfo clipInfo) {
        List<? extends ClipInfo> list = source.getItems();
        if (list == null) {
            return;
        }

        List<ClipInfo> arrayList = new ArrayList<>();
        for (ClipInfo clipInfo2 : list) {
            if (clipInfo.getLayerIndex() == clipInfo2.getLayerIndex()) {
                arrayList.add(clipInfo2);
            }
        }
        Collections.sort(arrayList, timeComparator);
        reindexList(arrayList);
        adjustItemTimes(arrayList, clipInfo);
    }

    private void adjustAllTimes(List<ClipInfo> list) {
        for (ClipInfo clipInfo : list) {
            adjustItemTimes(list, clipInfo);
        }
    }

    /**
     * Moves the clip's start forward to the previous clip's end when they overlap, then shortens
     * its duration when its end runs past the next clip's start. Example: the previous clip ends
     * at 500 and this one starts at 400, so its start becomes 500. A clip not in the list is left
     * alone.
     */
    private void adjustItemTimes(List<ClipInfo> list, ClipInfo clipInfo) {
        int indexOf = list.indexOf(clipInfo);
        if (indexOf != -1) {
            ClipInfo itemOrNull = getItemOrNull(list, indexOf - 1);
            ClipInfo itemOrNull2 = getItemOrNull(list, indexOf + 1);
            if (itemOrNull != null && clipInfo.getTimelineStart() < itemOrNull.getTimelineEnd()) {
                clipInfo.setTimelineStart(itemOrNull.getTimelineEnd());
            }
            if (itemOrNull2 != null && clipInfo.getTimelineEnd() > itemOrNull2.getTimelineStart()) {
                // The overrun past the next start is scaled by speed and subtracted from the
                // source duration.
                clipInfo.setDuration(clipInfo.getSourceDuration() - ((long) ((clipInfo.getTimelineEnd() - itemOrNull2.getTimelineStart()) * clipInfo.getSpeed())));
            }
        }
    }

    private boolean isUnbounded() {
        return capacity < 0;
    }

    /**
     * Probes keys 0 through size-1 in order and takes the first that is missing or empty, or that
     * leaves at least minGap from the clip's start to the next clip's start. With no match both
     * fields stay -1.
     */
    private Placement findBucket(Map<Integer, List<ClipInfo>> map, ClipInfo clipInfo, long minGap) {
        Placement placement = new Placement();
        for (int i = 0; i < map.size(); i++) {
            List<ClipInfo> list = map.get(i);
            if (list == null || list.size() <= 0) {
                placement.index = i;
                placement.endTime = clipInfo.getTimelineEnd();
                break;
            } else if (findGapStart(list, clipInfo.getTimelineStart()) - clipInfo.getTimelineStart() >= minGap) {
                placement.index = i;
                placement.endTime = findGapStart(list, clipInfo.getTimelineStart());
                break;
            }
        }
        return placement;
    }

    /**
     * The new key is the current map size, which is the next unused key only while keys run from 0
     * through size-1 without holes.
     */
    private Placement createBucket(Map<Integer, List<ClipInfo>> map, ClipInfo clipInfo) {
        Placement placement = new Placement();
        placement.index = map.size();
        placement.endTime = clipInfo.getTimelineEnd();
        return placement;
    }

    // Returns -1 if time lies inside a clip, the start of the next clip after it, or Long.MAX_VALUE if none follows
    private long findGapStart(List<ClipInfo> list, long time) {
        // Clips are scanned in start order. Example with [0,100) and [300,400): time 50 gives -1,
        // time 150 gives 300, and time 450 gives Long.MAX_VALUE.
        for (int i = 0; i < list.size(); i++) {
            ClipInfo clipInfo = list.get(i);
            if (time >= clipInfo.getTimelineStart() && time < clipInfo.getTimelineEnd()) {
                return -1;
            }
            if (time < clipInfo.getTimelineStart()) {
                return clipInfo.getTimelineStart();
            }
        }
        return Long.MAX_VALUE;
    }

    /**
     * First looks for a bucket with room for the trimmed duration. An unbounded queue creates a
     * bucket when that fails. A bounded queue creates one only while fewer than capacity exist;
     * otherwise it searches again requiring only window, and that result may still be index -1.
     * Example: capacity 3 with three full buckets falls through to the window search.
     */
    private Placement selectBucket(Map<Integer, List<ClipInfo>> map, ClipInfo clipInfo) {
        if (map == null || clipInfo == null) {
            Logger3.error(tag, StringDecoder2.decode("", ""));
            return null;
        }

        Placement findBucket = findBucket(map, clipInfo, clipInfo.getTrimmedDuration());
        if (isUnbounded()) {
            return findBucket.index == -1 ? createBucket(map, clipInfo) : findBucket;
        }
        // Both fields at -1 is the untouched Placement, meaning no bucket matched.
        if (findBucket.index == -1 && findBucket.endTime == -1) {
            return map.size() < capacity ? createBucket(map, clipInfo) : findBucket(map, clipInfo, window);
        }
        return findBucket;
    }

    /**
     * Caps the clip's duration so it ends by the next clip in its bucket, found at track index +
     * 1, using the same formula as insertItem's clamp. With no next clip nothing changes.
     */
    private void adjustForNext(Map<Integer, List<ClipInfo>> map, ClipInfo clipInfo) {
        if (clipInfo == null) {
            Logger3.error(tag, StringDecoder2.decode("", ""));
            return;
        }
        List<ClipInfo> list = map.get(clipInfo.getLayerIndex());
        ClipInfo clipInfo2 = null;
        if (list != null) {
            if (clipInfo.getTrackIndex() + 1 >= 0 && clipInfo.getTrackIndex() + 1 < list.size()) {
                clipInfo2 = list.get(clipInfo.getTrackIndex() + 1);
            }
        }
        if (clipInfo2 != null) {
            clipInfo.setDuration(clipInfo.getTrimStart() + ((long) (Math.min(clipInfo.getTrimmedDuration(), clipInfo2.getTimelineStart() - clipInfo.getTimelineStart()) * clipInfo.getSpeed())));
        }
    }

    /**
     * Stores a one-item list only when key i has none and the source's default is non-null; a null
     * default leaves the key absent, so later calls ask the source again.
     */
    private void ensureCached(int i) {
        if (cachedBuckets.get(Integer.valueOf(i)) == null) {
            List<ClipInfo> arrayList = new ArrayList<>();
            ClipInfo defaultItem = source.getDefaultItem(i);
            if (defaultItem != null) {
                arrayList.add(defaultItem);
                cachedBuckets.put(i, arrayList);
            }
        }
    }

    /**
     * Empties the map, then gives each track index from 0 to trackCount-1 a list holding its
     * default item, or an empty list when the default is null.
     */
    private void rebuildBuckets(Map<Integer, List<ClipInfo>> map) {
        map.clear();
        for (int i = 0; i < source.getTrackCount(); i++) {
            List<ClipInfo> list = map.get(i);
            if (list == null || list.size() <= 0) {
                List<ClipInfo> arrayList = new ArrayList<>();
                ClipInfo defaultItem = source.getDefaultItem(i);
                if (defaultItem != null) {
                    arrayList.add(defaultItem);
                }
                map.put(i, arrayList);
            }
        }
    }

    private ClipInfo getItemOrNull(List<ClipInfo> list, int i) {
        if (list == null || i < 0 || i >= list.size()) {
            return null;
        }
        return list.get(i);
    }

    public List<ClipInfo> getBucket(int i) {
        return this.buckets.get(i);
    }

    /**
     * A layer whose live clips are all gone still reports its cached default count.
     */
    public int getVisibleCount(int i) {
        int bucketSize = getBucketSize(i);
        int cachedCount = getCachedCount(i);
        return bucketSize <= 0 ? cachedCount : bucketSize;
    }

    public ClipInfo getCurrentItem() {
        SortOrder sortOrder = this.source;
        if (sortOrder != null) {
            return sortOrder.getCurrentItem();
        }
        return null;
    }

    public int indexOfItem(ClipInfo clipInfo) {
        SortOrder sortOrder = this.source;
        if (sortOrder == null) {
            return -1;
        }
        return sortOrder.indexOf(clipInfo);
    }

    public int getCapacity() {
        return this.capacity;
    }

    public ClipInfo getCachedItem(int i, int i2) {
        List<ClipInfo> list = this.cachedBuckets.get(i);
        if (list == null || i2 < 0 || i2 >= list.size()) {
            return null;
        }
        return list.get(i2);
    }

    public int getCachedCount(int i) {
        List<ClipInfo> list = this.cachedBuckets.get(i);
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public List<ClipInfo> getCachedBucket(int i) {
        return this.cachedBuckets.get(i);
    }

    /**
     * Either map may hold keys the other lacks, so the larger count is reported.
     */
    public int getBucketCount() {
        return Math.max(this.buckets.size(), this.cachedBuckets.size());
    }

    public long getTotalDuration() {
        SortOrder sortOrder = this.source;
        if (sortOrder != null) {
            return sortOrder.getTotalDuration();
        }
        return 0;
    }

    /**
     * Counts live bucket contents only; cached defaults are excluded.
     */
    public int getTotalCount() {
        int i = 0;
        for (List<ClipInfo> list : this.buckets.values()) {
            i += list.size();
        }
        return i;
    }

    public void removeListener(ChangeListener changeListener) {
        if (changeListener != null) {
            this.listeners.remove(changeListener);
        }
    }

    /**
     * A non-null source rebuilds the cache from its track count; setting null keeps the old cache.
     */
    public void setSource(SortOrder sortOrder) {
        this.source = sortOrder;
        if (sortOrder != null) {
            rebuildBuckets(this.cachedBuckets);
        }
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is called once per event.
     */
    public void addListener(ChangeListener changeListener) {
        if (changeListener != null && !this.listeners.contains(changeListener)) {
            this.listeners.add(changeListener);
        }
    }

    /**
     * Unlike onCleared, this also drops cached buckets and all listeners.
     */
    public void clear() {
        this.buckets.clear();
        this.cachedBuckets.clear();
        this.listeners.clear();
    }

    /**
     * With no source, every clip counts as accepted.
     */
    public boolean isAccepted(ClipInfo clipInfo) {
        SortOrder sortOrder = this.source;
        return sortOrder == null || sortOrder.isAccepted(clipInfo);
    }

    public void addAll(List<E> list) {
        for (E e : list) {
            add(e);
        }
    }

    /**
     * Trims the item against its next clip before listeners hear of it, so its layer and track
     * index must already be set.
     */
    public void onItemAdded(E e) {
        adjustForNext(this.buckets, e);
        for (int i = this.listeners.size() - 1; i >= 0; i--) {
            ChangeListener listener = this.listeners.get(i);
            if (listener != null) {
                listener.onItemAdded(e);
            }
        }
    }

    /**
     * Clears only the live buckets; cached defaults and listeners remain.
     */
    public void onCleared() {
        this.buckets.clear();
        for (int i = this.listeners.size() - 1; i >= 0; i--) {
            ChangeListener listener = this.listeners.get(i);
            if (listener != null) {
                listener.onCleared();
            }
        }
    }

    public void add(E e) {
        addInternal(e, true);
    }

    /**
     * AnimatedBitmapItem instances are ignored. With no source, the add is logged and still
     * reported to listeners though nothing is stored; a rejected item returns silently. Otherwise
     * the item is placed, its bucket's default is cached, and listeners are told unless notify is
     * false.
     */
    public void addInternal(E e, boolean notify) {
        ClipInfo clipInfo = e;
        if (e instanceof AnimatedBitmapItem) {
            return;
        }
        if (!isAccepted(clipInfo) || this.source == null) {
            if (this.source == null) {
                Logger3.error(this.tag, StringDecoder2.decode("", ""));
                notifyAdded(e);
                return;
            }
            return;
        }
        insertItem(this.buckets, clipInfo);
        // Layer -1 means placement failed, so no cache entry is made.
        if (clipInfo != null && clipInfo.getLayerIndex() != -1) {
            ensureCached(clipInfo.getLayerIndex());
        }
        if (notify) {
            notifyAdded(e);
        }
    }

    public void onItemUpdated(ClipInfo clipInfo, int i, int i2, int i3, int i4) {
        for (int i5 = this.listeners.size() - 1; i5 >= 0; i5--) {
            ChangeListener listener = this.listeners.get(i5);
            if (listener != null) {
                listener.onItemUpdated(clipInfo, i, i2, i3, i4);
            }
        }
    }

    public void remove(E e) {
        removeInternal(e, true);
    }

    /**
     * The bucket removal happens even when notify is false; only the listener calls are skipped.
     */
    public void removeInternal(E e, boolean notify) {
        removeFromBucket(e);
        if (notify) {
            for (int i = this.listeners.size() - 1; i >= 0; i--) {
                ChangeListener listener = this.listeners.get(i);
                if (listener != null) {
                    listener.onRemoved(e);
                }
            }
        }
    }

    public void onItemRemoved(E e) {
        for (int i = this.listeners.size() - 1; i >= 0; i--) {
            ChangeListener listener = this.listeners.get(i);
            if (listener != null) {
                listener.onItemRemoved(e);
            }
        }
    }

    /**
     * Moves a clip to position toIndex of another bucket, creating the target if needed and
     * caching both buckets' defaults. No time sort follows, so toIndex alone sets its place.
     * toIndex may be at most the target's size after the removal, or ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    public void moveItem(int fromBucket, int fromIndex, int toBucket, int toIndex) {
        List arrayList;
        if (fromBucket < 0 || fromIndex < 0 || toBucket < 0 || toIndex < 0) {
            Logger3.error(tag, StringDecoder2.decode("", "") + fromBucket + StringDecoder2.decode("", "") + fromIndex + StringDecoder2.decode("", "") + toBucket + StringDecoder2.decode("", "") + toIndex);
            return;
        }
        List<ClipInfo> list = this.buckets.get(fromBucket);
        List<ClipInfo> list2 = this.buckets.get(toBucket);
        if (list == null || fromIndex > list.size() - 1) {
            Logger3.error(tag, StringDecoder2.decode("", "") + fromIndex + StringDecoder2.decode("", "") + toIndex);
            return;
        }
        if (list2 == null) {
            arrayList = new ArrayList();
            this.buckets.put(toBucket, arrayList);
        } else {
            arrayList = list2;
        }
        ensureCached(fromBucket);
        ensureCached(toBucket);
        ClipInfo clipInfo = list.get(fromIndex);
        if (clipInfo != null) {
            clipInfo.setLayerIndex(toBucket);
            clipInfo.setTrackIndex(toIndex);
        }
        // Removing first means a move within one bucket indexes the shortened list. Example:
        // moving index 0 to 2 in [a, b, c, d] gives [b, c, a, d].
        list.remove(fromIndex);
        arrayList.add(toIndex, clipInfo);
        if (list.isEmpty()) {
            this.buckets.remove(fromBucket);
        } else {
            reindexList(list);
        }
        reindexList(arrayList);
    }

    public long getOffset(int i) {
        SortOrder sortOrder = this.source;
        if (sortOrder != null) {
            return sortOrder.getOffset(i);
        }
        return 0;
    }

    /**
     * Treats the buckets as one sequence in the map's iteration order. Example: sizes 2 then 3
     * with i = 3; count reaches 2, then 5, so it returns the second list's item at 3 - (5 - 3) =
     * 1.
     */
    public ClipInfo getItemAt(int i) {
        int count = 0;
        for (List<ClipInfo> list : this.buckets.values()) {
            count += list.size();
            if (i < count) {
                return list.get(i - (count - list.size()));
            }
        }
        return null;
    }

    public ClipInfo getItemInBucket(int i, int i2) {
        List<ClipInfo> list = this.buckets.get(i);
        if (list == null || i2 < 0 || i2 >= list.size()) {
            return null;
        }
        return list.get(i2);
    }

    public int getBucketSize(int i) {
        List<ClipInfo> list = this.buckets.get(i);
        if (list != null) {
            return list.size();
        }
        return 0;
    }
}
