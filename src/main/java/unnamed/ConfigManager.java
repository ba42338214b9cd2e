/*
 * Singleton that caches a saved timestamp and a stored string, both kept in PreferenceStore.
 * verifyAndActivate reads a configured integer from PrefsHelper2. It saves that integer as the new
 * timestamp only when it is non-zero, greater than the saved timestamp, and the given string
 * equals the non-empty stored one.
 */
package unnamed;

import android.text.TextUtils;

public class ConfigManager {

    // singleton
    public static ConfigManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private ConfigManager() {
    }

    /**
     * -1 marks the timestamp as not yet read; loadTimestamp goes to PreferenceStore only while
     * this field is negative.
     */
    private long cachedTimestamp = -1;
    private String cachedValue = "";

    private long loadTimestamp() {
        if (cachedTimestamp < 0) {
            cachedTimestamp = PreferenceStore.getTimestamp();
        }
        return cachedTimestamp;
    }

    // check timestamp
    private boolean isExpired() {
        int configTimestamp = PrefsHelper2.getIntWithDefault(StringDecoder2.decode("", ""), 0);
        long oldTimestamp = loadTimestamp();
        if (configTimestamp == 0) {
            // nothing configured
            return false;
        }
        // With 100 saved and 200 configured this returns true; once 200 is saved it returns false,
        // so each configured value is saved once.
        return oldTimestamp < configTimestamp;
    }

    // check kfp
    private boolean matchesStored(String kfp) {
        if (TextUtils.isEmpty(kfp)) {
            return false;
        }
        String oldKfp = getStoredValue();
        if (TextUtils.isEmpty(oldKfp)) {
            return false;
        }
        return oldKfp.equals(kfp);
    }

    // save timestamp
    private void saveTimestamp(long timestamp) {
        cachedTimestamp = timestamp;
        PreferenceStore.setTimestamp(cachedTimestamp);
    }

    public String getStoredValue() {
        String value = PreferenceStore.getStoredString();
        // The store is read on every call, but its value replaces the cache only while the cache
        // is empty; after that the cached value wins.
        if (TextUtils.isEmpty(cachedValue)) {
            cachedValue = value;
        }
        return cachedValue;
    }

    public void setStoredValue(String kfp) {
        cachedValue = kfp;
        PreferenceStore.setStoredString(kfp);
    }

    // stores the configured timestamp when it is newer and the value matches
    public void verifyAndActivate(String kfp) {
        if (!isExpired()) {
            return;
        }
        if (!matchesStored(kfp)) {
            return;
        }
        LogUtils.logMessage(StringDecoder2.decode("", ""));
        long configTimestamp = PrefsHelper2.getIntWithDefault(StringDecoder2.decode("", ""), 0);
        saveTimestamp(configTimestamp);
    }

    public static class InstanceHolder {
        private static final ConfigManager INSTANCE = new ConfigManager();

        static ConfigManager getInstance() {
            return INSTANCE;
        }
    }

}
