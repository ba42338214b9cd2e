/*
 * Keeps recently used bitmaps in a process-wide LRU cache keyed by a tag plus a time value. A
 * lookup can fall back to the cached bitmap of the same tag whose time is closest to the one asked
 * for. A per-tag sorted index of cached times backs that fallback. put adds to the index and the
 * cache's removal callback takes from it, so the index follows the cache.
 */
package unnamed;

import android.util.LruCache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class BitmapCache {
    private static final String LOG_TAG = StringDecoder2.decode("", "");
    public static BitmapCache INSTANCE;
    private final Map<String, Map<Long, Long>> timeIndex;
    private final LruCache<String, Bitmap> bitmapCache;

    static {
        BitmapCache.INSTANCE = new BitmapCache();
    }

    private BitmapCache() {
        this.timeIndex = Collections.synchronizedMap(new HashMap<String, Map<Long, Long>>());
        // Capacity 50 counts entries, not bytes, since sizeOf is not overridden. entryRemoved
        // fires on eviction, on removal and on replacement, and each case drops the key's time
        // from the index.
        this.bitmapCache = new LruCache<String, Bitmap>(50) {
            @Override
            protected void entryRemoved(final boolean b, final String s, final Bitmap bitmap, final Bitmap bitmap2) {
                super.entryRemoved(b, s, bitmap, bitmap2);
                DebugLog.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + s);
                BitmapCache.this.removeTime(s);
            }
        };
    }

    private String keyOf(final ImageLoadOptions imageLoadOptions) {
        return imageLoadOptions.getTag() + StringDecoder2.decode("", "") + imageLoadOptions.getDuration();
    }

    private String keyWithTime(final ImageLoadOptions imageLoadOptions, final long n) {
        // Uses the same tag, separator, time layout as keyOf, so a time found in the index maps
        // back to a cache key. Null options give an empty tag.
        return new StringBuilder().append((imageLoadOptions == null) ? "" : imageLoadOptions.getTag()).append(StringDecoder2.decode("", "")).append(n).toString();
    }

    // Keys are sorted, so the scan stops as soon as the distance to the wanted time grows again.
    private String findNearestKey(final ImageLoadOptions imageLoadOptions) {
        final Map<Long, Long> map = this.timeIndex.get(imageLoadOptions.getTag());
        if (map != null && !map.isEmpty()) {
            long n = 0L;
            long longValue = -1L;
            int n2 = 0;
            // A synchronizedMap must be locked by hand while its key set is iterated. Example,
            // with times 100, 200 and 300 and 220 wanted: the distances are 120, then 20, then 80,
            // which ends the scan on 200. On an equal distance the smaller time wins.
            synchronized (map) {
                long n3;
                scan:
                for (final long longValue2 : map.keySet()) {
                    if (n2 == 0) {
                        n = Math.abs(longValue2 - imageLoadOptions.getDuration());
                        n3 = n2;
                    } else {
                        if (Math.abs(longValue2 - imageLoadOptions.getDuration()) >= n) {
                            break;
                        }
                        n = Math.abs(longValue2 - imageLoadOptions.getDuration());
                        n3 = n2;
                    }
                    while (true) {
                        ++n3;
                        longValue = longValue2;
                        n2 = (int) n3;
                        continue scan;
                    }
                }
            }
            return this.keyWithTime(imageLoadOptions, longValue);
        }
        // An empty string tells get that the tag has no recorded times.
        return "";
    }

    private void recordTime(final ImageLoadOptions imageLoadOptions) {
        Map<Long, Long> synchronizedMap;
        if ((synchronizedMap = this.timeIndex.get(imageLoadOptions.getTag())) == null) {
            // A TreeMap keeps the times ascending, which findNearestKey relies on. The value just
            // repeats the key.
            synchronizedMap = Collections.synchronizedMap(new TreeMap<>());
            this.timeIndex.put(imageLoadOptions.getTag(), synchronizedMap);
        }
        synchronizedMap.put(imageLoadOptions.getDuration(), imageLoadOptions.getDuration());
    }

    private void removeTime(final String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        // String.split reads the separator as a regular expression. The first part is taken as the
        // tag and the second is parsed as the time; a parse failure is only printed.
        final String[] split = s.split(StringDecoder2.decode("", ""));
        if (split.length < 2) {
            return;
        }
        final Map<Long, Long> map = this.timeIndex.get(split[0]);
        if (map == null || map.isEmpty()) {
            return;
        }
        try {
            map.remove(Long.parseLong(split[1]));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public Bitmap get(final ImageLoadOptions imageLoadOptions) {
        final Bitmap d = this.bitmapCache.get(this.keyOf(imageLoadOptions));
        if (BitmapUtils.isBitmapValid(d)) {
            return d;
        }
        final String nearestKey = this.findNearestKey(imageLoadOptions);
        if (TextUtils.isEmpty(nearestKey)) {
            return null;
        }
        final Bitmap d2 = this.bitmapCache.get(nearestKey);
        DebugLog.log(BitmapCache.LOG_TAG, StringDecoder2.decode("", "") + imageLoadOptions.getTag() + StringDecoder2.decode("", "") + imageLoadOptions.getDuration() + StringDecoder2.decode("", "") + nearestKey + StringDecoder2.decode("", "") + this.bitmapCache.toString() + StringDecoder2.decode("", "") + d2);
        return d2;
    }

    public void put(final ImageLoadOptions imageLoadOptions, final Bitmap bitmap) {
        try {
            // Putting before recording matters. Replacing an existing key fires entryRemoved,
            // which drops this time, and recordTime then adds it back.
            this.bitmapCache.put(this.keyOf(imageLoadOptions), bitmap);
            this.recordTime(imageLoadOptions);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
