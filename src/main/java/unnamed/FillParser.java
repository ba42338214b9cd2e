/*
 * Reads one fill object from a JSON stream into a FillContent. It walks the object's keys and
 * keeps name, colour, opacity, enabled flag, fill rule and hidden flag. Missing fields fall back
 * to defaults.
 */
package unnamed;

import android.graphics.Path;

import java.io.EOFException;
import java.util.Collections;

/**
 * 填充内容解析
 */
class FillParser {

    /**
     * The order here fixes the indices that selectName returns, so case 0 is "nm" through case 5
     * for "hd"; reordering this list changes which branch reads each key.
     */
    private static final JsonReader.Options FIELD_NAMES = JsonReader.Options.of(
            "nm",
            "c",
            "o",
            "fillEnabled",
            "r",
            "hd"
    );

    static FillContent parse(JsonReader jsonReader, LottieComposition composition)
            throws EOFException, StreamException {

        String name = null;
        ColorKeyframeList color        = null;
        IntegerKeyframeAnimation opacity      = null;

        boolean fillEnabled    = false;
        int fillRule           = 1;
        boolean hidden         = false;

        while (jsonReader.hasNext()) {
            // Keys not in FIELD_NAMES hit the default branch, where both the name and its value
            // are skipped so the reader stays aligned for the next key.
            switch (jsonReader.selectName(FIELD_NAMES)) {
                case 0:
                    name = jsonReader.nextString();
                    break;
                case 1:
                    color = AnimatableValueParser.parseColor(jsonReader, composition);
                    break;
                case 2:
                    opacity = AnimatableValueParser.parseAnimatable(jsonReader, composition);
                    break;
                case 3:
                    fillEnabled = jsonReader.nextBoolean();
                    break;
                case 4:
                    fillRule = jsonReader.nextInt();
                    break;

                case 5:
                    hidden = jsonReader.nextBoolean();
                    break;

                default:
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
            }
        }

        // Without an "o" field, opacity becomes a single keyframe of 100. The colour gets no
        // fallback and is passed on as null if "c" is absent.
        IntegerKeyframeAnimation oou = (opacity != null ? opacity : new IntegerKeyframeAnimation(Collections.singletonList(new Keyframe2<Integer>(100))));

        // Only a rule of exactly 1 (also the default) gives WINDING; 2, 0 or any other number
        // gives EVEN_ODD.
        Path.FillType ft =
         (fillRule == 1)
            ? Path.FillType.WINDING
            : Path.FillType.EVEN_ODD;

        return new FillContent(name, fillEnabled, ft, color, oou, hidden);
    }
}
