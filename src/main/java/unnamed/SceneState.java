/*
 * Scene description holding clips, a timestamp and scale bounds, converted to and from JSON by
 * JsonParser.
 */
package unnamed;

import java.util.List;

public class SceneState {
    public long timestamp = 0;
    public List<VideoClip> items;
    public double maxScale = -1;
    public double minScale = 1;

    /**
     * Returns null instead of throwing when parsing fails, so callers must check the result.
     */
    public static SceneState fromJson(String myjson) {
        JsonParser parser = new JsonParser();
        SceneState state = null;
        try {
            new StringBuilder().append(StringDecoder2.decode("", "")).append(myjson);
            state = parser.fromJson(myjson, SceneState.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    public String toJson() {
        return new JsonParser().toJson(this);
    }
}
