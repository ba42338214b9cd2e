/*
 * Keeps a short history of titled records as one JSON array string in MMKV. Each public method
 * reloads the array through loadArray, which drops entries older than seven days relative to a
 * reference time, then reads or edits it and writes the whole string back. Records are matched by
 * exact title, and save caps the list at three. Every failure is swallowed, so callers get an
 * empty string, an empty list or 0 instead.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecentRecordStore {

    /**
     * All record field names and the storage key come from these constants, so changing one leaves
     * data already stored under the old name unread.
     */
    private static final String storeKey = StringDecoder2.decode("", "");
    private static final String titleKey = StringDecoder2.decode("", "");
    private static final String timeKey = StringDecoder2.decode("", "");
    private static final String detailKey = StringDecoder2.decode("", "");
    private static final String resultKey = StringDecoder2.decode("", "");
    private static final String updatedKey = StringDecoder2.decode("", "");

    /**
     * Scans from the end, newest first since save appends, and returns the title of the latest
     * record whose result is still JSON null, meaning update has not set it.
     */
    public static String getLastValue(Context context) {
        if (context == null) return "";
        MMKV mmkv = MmkvProvider.getMmkv(context);
        if (mmkv == null) return "";
        try {
            JSONArray array = loadArray(mmkv, System.currentTimeMillis());
            for (int i = array.length() - 1; i >= 0; i--) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) continue;
                if (obj.isNull(resultKey))
                    return obj.optString(titleKey, "");
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Empty titles are ignored. Pruning uses startTime as the reference time, so an entry is
     * dropped when it started more than seven days before this one.
     */
    public static void save(Context context, String title, String detail, long startTime) {
        if (context == null || TextUtils.isEmpty(title)) return;
        MMKV mmkv = MmkvProvider.getMmkv(context);
        if (mmkv == null) return;
        try {
            JSONArray array = loadArray(mmkv, startTime);
            JSONObject obj = new JSONObject();
            obj.put(titleKey, title);
            obj.put(timeKey, startTime);
            obj.put(detailKey, detail == null ? "" : detail);
            // New records start with a JSON null result and an updated time of 0 until update
            // fills both.
            obj.put(resultKey, JSONObject.NULL);
            obj.put(updatedKey, 0);
            array.put(obj);
            // Example: three stored entries plus this one make four, and trim removes index 0, the
            // oldest.
            trim(array);
            mmkv.encode(storeKey, array.toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Entries come back oldest first. isNull is true both for a missing key and for JSON null, and
     * either case yields null in the record.
     */
    public static List<Record> getRecords(Context context) {
        List<Record> list = new ArrayList<>();
        if (context == null) return list;
        MMKV mmkv = MmkvProvider.getMmkv(context);
        if (mmkv == null) return list;
        try {
            JSONArray array = loadArray(mmkv, System.currentTimeMillis());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) continue;
                Record record = new Record(
                        obj.optString(titleKey),
                        obj.optLong(timeKey, 0L),
                        obj.isNull(resultKey) ? null : obj.optString(resultKey),
                        obj.optLong(updatedKey, 0L)
                );
                list.add(record);
            }
        } catch (Throwable ignored) {
        }
        return list;
    }

    /**
     * Non-object entries are skipped. The window is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; an
     * entry without a time reads as 0 and is dropped once now exceeds that. Pruning is only stored
     * when a caller writes the array back.
     */
    private static JSONArray loadArray(MMKV mmkv, long now) throws JSONException {
        String raw = mmkv.getString(storeKey, "");
        JSONArray array = TextUtils.isEmpty(raw) ? new JSONArray() : new JSONArray(raw);
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) continue;
            long startTime = obj.optLong(timeKey, 0L);
            if (now - startTime > 7L * 24 * 60 * 60 * 1000) {
                continue;
            }
            result.put(obj);
        }
        return result;
    }

    /**
     * Only the first record with this title is changed. The array is written back even when
     * nothing matched, which also stores the pruning done by loadArray.
     */
    public static void update(Context context, String title, String status, long updatedAt) {
        if (context == null || TextUtils.isEmpty(title)) return;
        MMKV mmkv = MmkvProvider.getMmkv(context);
        if (mmkv == null) return;
        try {
            JSONArray array = loadArray(mmkv, updatedAt);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) continue;
                if (title.equals(obj.optString(titleKey))) {
                    obj.put(resultKey, status);
                    obj.put(updatedKey, updatedAt);
                    break;
                }
            }
            mmkv.encode(storeKey, array.toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Unlike update, this drops every record with the title.
     */
    public static void remove(Context context, String title) {
        if (context == null || TextUtils.isEmpty(title)) return;
        MMKV mmkv = MmkvProvider.getMmkv(context);
        if (mmkv == null) return;
        try {
            JSONArray array = loadArray(mmkv, System.currentTimeMillis());
            JSONArray result = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) continue;
                if (title.equals(obj.optString(titleKey))) {
                    continue;
                }
                result.put(obj);
            }
            mmkv.encode(storeKey, result.toString());
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns the start time of the first matching, unexpired record, or 0 when none matches.
     */
    public static long getTime(Context context, String title) {
        if (context == null || TextUtils.isEmpty(title)) return 0L;
        MMKV mmkv = MmkvProvider.getMmkv(context);
        if (mmkv == null) return 0L;
        try {
            JSONArray array = loadArray(mmkv, System.currentTimeMillis());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) continue;
                if (title.equals(obj.optString(titleKey))) {
                    return obj.optLong(timeKey, 0L);
                }
            }
        } catch (Throwable ignored) {
        }
        return 0L;
    }

    /**
     * Removes from the front, keeping the three most recently appended entries.
     */
    private static void trim(JSONArray array) {
        while (array.length() > 3) {
            array.remove(0);
        }
    }

    /**
     * Immutable snapshot of one stored entry as read by getRecords.
     */
    public static final class Record {
        public final String title;
        public final long time;
        public final String detail;
        public final long updated;

        Record(String title, long time, String detail, long updated) {
            this.title = title;
            this.time = time;
            this.detail = detail;
            this.updated = updated;
        }
    }
}
