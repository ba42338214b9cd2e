package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Key-value pairs kept for reports: at most maxEntries keys, keys and values cut to maxLength
 * characters; a key beyond the limit is dropped, an existing key is updated.
 */
public class LruMap {
    private final int maxEntries;
    private final int maxLength;
    private final Map<String, String> entries = new HashMap<>();

    public LruMap(int maxEntries, int maxLength) {
        this.maxEntries = maxEntries;
        this.maxLength = maxLength;
    }

    private String sanitize(String value) {
        if (value == null) {
            return null;
        }
        value = value.trim();
        return value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public synchronized Map<String, String> snapshot() {
        return Collections.unmodifiableMap(new HashMap<>(entries));
    }

    /** Returns whether the map changed. */
    public synchronized boolean putValue(String key, String value) {
        String k = sanitize(key);
        if (k == null || k.isEmpty()) {
            return false;
        }
        String v = value == null ? "" : sanitize(value);
        if (entries.containsKey(k)) {
            String old = entries.get(k);
            if (v.equals(old)) {
                return false;
            }
            entries.put(k, v);
            return true;
        }
        if (entries.size() >= maxEntries) {
            return false;
        }
        entries.put(k, v);
        return true;
    }

    public synchronized void load(Map<String, String> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, String> e : values.entrySet()) {
            putValue(e.getKey(), e.getValue());
        }
    }
}
