package unnamed;

/** The app settings stored as one JSON value (AppPreferences.setConfig/getSettings). */
public class Config {
}
