/*
 * Process-wide cache of LocalEntry objects keyed by name; each entry is created on first request,
 * with a key built from the media source directory and the encoded name.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class LocalStore {

    private static final LocalStore INSTANCE = new LocalStore();

    private Map<String, LocalEntry> entries;

    private final Context appContext;

    private String keyPrefix;

    private LocalStore() {
        // Synchronized so that single get and put calls from several threads do not corrupt the
        // map.
        entries = Collections.synchronizedMap(new HashMap<String, LocalEntry>());
        appContext = AppContextHolder.getAppContext();
        keyPrefix = MediaFileUtils.getSourceDirectory(appContext);
    }

    public static LocalStore getInstance() {
        return INSTANCE;
    }

    private String buildKey(String name) {
        return keyPrefix + StringDecoder2.get("", "") + KeyEncoder.encode(name) + StringDecoder2.get("", "");
    }

    public LocalEntry getStore(String name) {
        if (entries.containsKey(name)) {
            return entries.get(name);
        }
        LocalEntry entry = new LocalEntry(buildKey(name));
        entries.put(name, entry);
        return entry;
    }

    /**
     * Returns the named entry's value, or whatever the entry gives back for defaultValue.
     */
    public Long getLong(String name, long defaultValue) {
        return getStore(name).get(defaultValue);
    }

}
