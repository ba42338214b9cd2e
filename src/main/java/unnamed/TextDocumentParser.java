/*
 * Turns one JSON object of text-document properties into a DocumentData. parse walks the object's
 * keys and matches each against NAMES by index. Each value goes into a local that starts at a
 * default, and the result is built only after endObject. Missing keys therefore keep their
 * defaults: CENTER justification, auto wrap on, and zeros or nulls elsewhere.
 */
package unnamed;

import android.graphics.PointF;

import java.io.EOFException;

public class TextDocumentParser implements ValueParser<DocumentData> {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final TextDocumentParser INSTANCE = new TextDocumentParser();
    /**
     * Each key's position in this list is its case number in parse's switch, so reordering the
     * list changes which field each key fills.
     */
    private static final JsonReader.Options NAMES = JsonReader.Options.of("t", "f", "s", "j", "tr", "lh", "ls", "fc", "sc", "sw", "of", "ps", "sz");

    private TextDocumentParser() {
    }

    @Override
    public DocumentData parse(JsonReader reader, float scale) throws EOFException, JsonEncodingException {
        DocumentData.Justification justification = DocumentData.Justification.CENTER;
        reader.beginObject();
        String name = null;
        String fontName = null;
        PointF startPoint = null;
        PointF endPoint = null;
        float size = 0.0f;
        float lh = 0.0f;
        float baselineShift = 0.0f;
        float strokeWidth = 0.0f;
        int tracking = 0;
        int fc = 0;
        int strokeColor = 0;
        boolean autoWrap = true;
        // A key that appears twice overwrites the earlier value.
        while(reader.hasNext()) {
            switch(reader.selectName(NAMES)) {
                case 0: {
                    name = reader.nextString();
                    break;
                }
                case 1: {
                    fontName = reader.nextString();
                    break;
                }
                case 2: {
                    size = (float)reader.nextDouble();
                    break;
                }
                case 3: {
                    int value = reader.nextInt();
                    justification = DocumentData.Justification.CENTER;
                    // Out-of-range values fall back to CENTER
                    if(value <= justification.ordinal() && value >= 0) {
                        justification = DocumentData.Justification.values()[value];
                    }
                    break;
                }
                case 4: {
                    tracking = reader.nextInt();
                    break;
                }
                case 5: {
                    lh = (float)reader.nextDouble();
                    break;
                }
                case 6: {
                    baselineShift = (float)reader.nextDouble();
                    break;
                }
                case 7: {
                    fc = JsonUtils.jsonToColor(reader);
                    break;
                }
                case 8: {
                    strokeColor = JsonUtils.jsonToColor(reader);
                    break;
                }
                case 9: {
                    strokeWidth = (float)reader.nextDouble();
                    break;
                }
                case 10: {
                    autoWrap = reader.nextBoolean();
                    break;
                }
                case 11: {
                    reader.beginArray();
                    // Only the two points are multiplied by scale; for example, [10, 20] with
                    // scale 2 gives (20, 40). The array must end right after its second number,
                    // because endArray follows.
                    startPoint = new PointF(((float)reader.nextDouble())*scale, ((float)reader.nextDouble())*scale);
                    reader.endArray();
                    break;
                }
                case 12: {
                    reader.beginArray();
                    endPoint = new PointF(((float)reader.nextDouble())*scale, ((float)reader.nextDouble())*scale);
                    reader.endArray();
                    break;
                }
                default: {
                    // Unknown keys are skipped together with their values so the reader stays
                    // aligned on the next name.
                    reader.skipName();
                    reader.skipValue();
                }
            }
        }

        reader.endObject();
        return new DocumentData(name, fontName, size, justification, tracking, lh, baselineShift, fc, strokeColor, strokeWidth, autoWrap, startPoint, endPoint);
    }
}
