/*
 * Reads one gradient JSON object into a GradientData. Each key is matched by its index in
 * GRADIENT_NAMES, and the nested stops object is matched against STOP_NAMES. Every value starts
 * with a default: name, type, color stops and both points stay null if their keys are absent, fill
 * type is WINDING, hidden is false, and a missing opacity becomes a constant animation.
 */
package unnamed;

import android.graphics.Path;

import java.io.EOFException;
import java.util.Collections;

class GradientParser {

    /**
     * The position of each name here is the case number in parseGradient's outer switch, so
     * reordering entries changes which field a key fills.
     */
    private static final JsonReaderOptions GRADIENT_NAMES = JsonReaderOptions.of(
            "", "", "", "", "", "", "", ""
    );
    /**
     * Index 0 is the color-point count and index 1 is the color-stop data, matching the inner
     * switch.
     */
    private static final JsonReaderOptions STOP_NAMES = JsonReaderOptions.of(
            "", ""
    );

    static GradientData parseGradient(
            JsonReader reader,
            LottieComposition composition)
            throws EOFException, StreamException {

        String name = null;
        Path.FillType fillType = Path.FillType.WINDING;
        GradientType type = null;
        ColorStops colorStops = null;
        PointKeyframeAnimation position = null;
        PointKeyframeAnimation endPoint = null;
        IntegerKeyframeAnimation opacity = null;
        boolean hidden = false;

        while (reader.hasNext()) {
            switch (reader.selectName(GRADIENT_NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    // Stays -1 unless the count key comes before the stops key in the JSON,
                    // because parseColorStops is called with whatever value points holds at that
                    // moment.
                    int points = -1;
                    reader.beginObject();
                    while (reader.hasNext()) {
                        switch (reader.selectName(STOP_NAMES)) {
                            case 0:
                                points = reader.nextInt();
                                break;
                            case 1:
                                colorStops = AnimatableValueParser.parseColorStops(reader, composition, points);
                                break;
                            default:
                                reader.skipName();
                                reader.skipValue();
                        }
                    }
                    reader.endObject();
                    break;
                case 2:
                    opacity = AnimatableValueParser.parseIntegerKeyframes(reader, composition);
                    break;
                case 3:
                    // A value of 1 means LINEAR; every other number means RADIAL.
                    type = reader.nextInt() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
                    break;
                case 4:
                    position = AnimatableValueParser.parsePointKeyframes(reader, composition);
                    break;
                case 5:
                    endPoint = AnimatableValueParser.parsePointKeyframes(reader, composition);
                    break;
                case 6:
                    // A value of 1 keeps WINDING and any other number selects EVEN_ODD.
                    fillType = reader.nextInt() == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
                    break;
                case 7:
                    hidden = reader.nextBoolean();
                    break;
                // Unknown keys are skipped name and value together so the reader stays on the next
                // key.
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        // The fallback holds one keyframe with value 100, so the opacity does not vary over time.
        if (opacity == null) {
            // default to full opacity
            opacity = new IntegerKeyframeAnimation(Collections.singletonList(new Keyframe<>(100)));
        }
        // Fields the JSON did not contain are passed on as null.
        return new GradientData(name, type, fillType, colorStops, opacity, position, endPoint, null,
                null, hidden);

    }
}
