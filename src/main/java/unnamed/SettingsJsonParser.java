/*
 * Turns a settings JSON object into SettingsData by reading its integer settings_version and
 * picking a transform for it. Version 3 uses SettingsV3JsonTransform; any other version is logged
 * as an error and handled by DefaultSettingsJsonTransform. The chosen transform builds the result
 * from the JSON and the held SettingsSource.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SettingsJsonParser handles parsing the JSON object describing settings.
 */
public class SettingsJsonParser {

    private final SettingsSource settingsSource;

    SettingsJsonParser(SettingsSource settingsSource) {
        this.settingsSource = settingsSource;
    }

    /**
     * Returns the transform for the given settings version, or the default transform.
     */
    private static SettingsJsonTransform getTransformForVersion(int settingsVersion) {
        switch (settingsVersion) {
            case 3:
                return new SettingsV3JsonTransform();
            default:
                Logger7.getInstance().error("Could not determine SettingsJsonTransform for settings version " + settingsVersion + ". Using default settings values.");
                return new DefaultSettingsJsonTransform();
        }
    }

    public SettingsData parseSettings(JSONObject json) throws JSONException {
        // getInt throws JSONException when the key is missing or not numeric, so the default
        // fallback does not cover an absent version.
        final int settingsVersion = json.getInt("settings_version");
        final SettingsJsonTransform toSettings = getTransformForVersion(settingsVersion);
        return toSettings.buildFromJson(settingsSource, json);
    }
}
