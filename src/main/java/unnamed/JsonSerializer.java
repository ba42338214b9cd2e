package unnamed;

import org.json.JSONObject;

/**
 * Serialize a JsonItem to Json.
 */
interface JsonSerializer {

    /**
     * Serialize a JsonItem to Json.
     *
     * @param json the JsonItem to serialize
     * @return the JSONObject
     */
    JSONObject serialize(JsonItem json, boolean full);
}
