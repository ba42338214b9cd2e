package unnamed;

import java.util.Map;
import java.util.TreeMap;

/** The keyframes of a clip, by their time relative to the clip start. */
public class KeyframeSet extends TreeMap<Long, Keyframe2> {

    public void reset() {
        clear();
    }

    public KeyframeSet copy() {
        KeyframeSet copy = new KeyframeSet();
        for (Map.Entry<Long, Keyframe2> entry : entrySet()) {
            copy.put(entry.getKey(), entry.getValue().copy());
        }
        return copy;
    }
}
