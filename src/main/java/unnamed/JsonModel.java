/*
 * Holds a list of AudioClip values and converts it to and from JSON through JsonParser.
 */
package unnamed;

import java.util.List;

public class JsonModel {

    private static final String TAG = StringDecoder2.decode("", "");

    // Serialized by field name, so the name is part of the stored format.
    public List<AudioClip> a;

    public static JsonModel fromJson(String json) {
        JsonParser parser = new JsonParser();
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder2.decode("", ""));
            builder.append(json);


            // Any parse failure is printed and becomes a null return, so callers must check for
            // null.
            return parser.fromJson(json, JsonModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String toJson() {
        JsonParser parser = new JsonParser();
        return parser.toJson(this);
    }
}
