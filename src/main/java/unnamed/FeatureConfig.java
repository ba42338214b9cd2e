package unnamed;

/** A switch the remote config turns on or off (off unless the config says otherwise). */
public class FeatureConfig {
    public static final FeatureConfig instance = new FeatureConfig();

    public static FeatureConfig getInstance() {
        return instance;
    }

    public FeatureConfig getSettings() {
        return this;
    }

    public boolean isEnabled() {
        return ConfigParser.getInstance().getInt(StringDecoder2.decode("", ""), 0) == 1;
    }
}
