/*
 * Turns a JSON object into a list of keyframes and links neighbouring keyframes. Only the "k"
 * member is read and every other member is skipped. Each keyframe is parsed by
 * SingleKeyframeParser, and linkKeyframes then gives each keyframe the start of the next as its
 * end and drops an incomplete trailing one.
 */
package unnamed;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

class KeyframeParser {
    static JsonReader.JsonReaderOptions KEY_OPTIONS = JsonReader.JsonReaderOptions.of("k");

    static <T> List<Keyframe2<T>> parseKeyframes(JsonReader jsonReader, LottieComposition composition, float scale, ChunkReader<T> elementParser, boolean discrete) throws EOFException, ParseError {
        List list = new ArrayList();
        // A string value is reported as an unsupported expression, and an empty list is returned
        // without consuming the object.
        if (jsonReader.peek() == JsonReader.JsonToken.STRING) {
            composition.addWarning("Lottie doesn't support expressions.");
            return list;
        }
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            if (jsonReader.selectName(KEY_OPTIONS) != 0) {
                jsonReader.skipValue();
            } else if (jsonReader.peek() == JsonReader.JsonToken.BEGIN_ARRAY) {
                jsonReader.beginArray();
                // An array whose first element is a number is one static value, so it is parsed
                // once with the flag false instead of as a list of keyframes.
                if (jsonReader.peek() == JsonReader.JsonToken.NUMBER) {
                    list.add(SingleKeyframeParser.parse(jsonReader, composition, scale, elementParser, false, discrete));
                } else {
                    // Otherwise every array element is parsed as its own keyframe with the flag
                    // true.
                    while (jsonReader.hasNext()) {
                        list.add(SingleKeyframeParser.parse(jsonReader, composition, scale, elementParser, true, discrete));
                    }
                }
                jsonReader.endArray();
            } else {
                // A "k" value that is not an array is parsed as a single keyframe.
                list.add(SingleKeyframeParser.parse(jsonReader, composition, scale, elementParser, false, discrete));
            }
        }
        jsonReader.endObject();
        linkKeyframes(list);
        return list;
    }

    /**
     * Takes the list in order. For keyframes starting at 0, 10 and 20, the first ends at 10 and
     * the second at 20, and a missing end value is copied from the next start value before a
     * ComputedKeyframe is recomputed.
     */
    public static <T> void linkKeyframes(List<? extends Keyframe2<T>> keyframes) {
        int size = keyframes.size();
        for (int i = 0; i < size - 1; i++) {
            Keyframe2 keyframe = (Keyframe2) keyframes.get(i);
            Keyframe2 keyframe2 = (Keyframe2) keyframes.get(i + 1);
            keyframe.endFrame = keyframe2.startFrame;
            if (keyframe.endValue == null && keyframe2.startValue != null) {
                keyframe.endValue = keyframe2.startValue;
                if (keyframe instanceof ComputedKeyframe) {
                    ((ComputedKeyframe) keyframe).recompute();
                }
            }
        }
        if (size == 0) {
            return;
        }
        Keyframe2 keyframe3 = (Keyframe2) keyframes.get(size - 1);
        // A final keyframe missing its start or end value is removed unless it is the only one, so
        // a single keyframe is always kept.
        if ((keyframe3.startValue == null || keyframe3.endValue == null) && keyframes.size() > 1) {
            keyframes.remove(keyframe3);
        }
    }
}
