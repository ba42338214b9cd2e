package unnamed;

import com.google.android.gms.ads.interfaces.IRemoteConfig;

/**
 * The app's remote settings. No remote values are fetched (there is no remote config service
 * here), so every key reads its default.
 */
public class ConfigParser implements IRemoteConfig {
    private static final ConfigParser INSTANCE = new ConfigParser();

    public static ConfigParser getInstance() {
        return INSTANCE;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return defaultValue;
    }
}
