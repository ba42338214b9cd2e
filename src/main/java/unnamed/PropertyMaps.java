package unnamed;

import java.util.Map;

/** Puts typed values into an item's property map. */
public final class PropertyMaps {
    private PropertyMaps() {
    }

    public static void putFloat(Map<String, Object> map, String key, float value) {
        map.put(key, value);
    }

    public static void putFloatArray(Map<String, Object> map, String key, float[] value) {
        map.put(key, value);
    }
}
