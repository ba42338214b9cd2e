/*
 * Reads one layer object from a JSON stream into LayerData. It walks the object's fields, turns
 * the five known keys into a name, two animatable values, shape data and a boolean, and skips any
 * other field. Fields that never appear keep their defaults of null or false.
 */
package unnamed;

import java.io.EOFException;

class LayerParser {

  /**
   * selectName returns a field's position in this list, so the order here must match the case
   * numbers in parseLayer.
   */
  private static final JsonReader.Options NAMES = JsonReader.Options.of(
      "nm",
      "c",
      "o",
      "tr",
      "hd");

  static LayerData parseLayer(JsonReader reader, LottieComposition composition)
      throws EOFException, StreamException {
    String layerName = null;
    AnimatableFloatValue opacity = null;
    AnimatableFloatValue width = null;
    ShapeData timeRemap = null;
    boolean hasMask = false;

    // Assumes the reader is already inside the object. The loop stops at the object's end and does
    // not consume the closing token.
    while (reader.hasNext()) {
      switch (reader.selectName(NAMES)) {
        case 0:
          layerName = reader.nextString();
          break;
        case 1:
          opacity = AnimatableValueParser.parse(reader, composition, false);
          break;
        case 2:
          width = AnimatableValueParser.parse(reader, composition, false);
          break;
        case 3:
          timeRemap = ShapeParser.parse(reader, composition);
          break;
        case 4:
          hasMask = reader.nextBoolean();
          break;
        // Unknown keys, and keys that selectName cannot match, have their whole value skipped so
        // the reader stays aligned on the next field.
        default:
          reader.skipValue();
      }
    }
    return new LayerData(layerName, opacity, width, timeRemap, hasMask);
  }
}
