/*
 * Reads the keys of one shape group object from a JSON stream. nm sets the name, hd the hidden
 * flag, and it is an array of items parsed by ShapeItemParser, with null items dropped. Unknown
 * keys are skipped. The method neither opens nor closes the object, so the caller must do both
 * around the call.
 */
package unnamed;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.List;

class ShapeGroupParser {
  private static final JsonReader.Options keyNames = ((JsonReader.Options) null).of(new String[]{"nm", "hd", "it"});

  static ShapeGroup parse(JsonReader reader, LottieComposition composition) throws EOFException, StreamException {
    boolean hidden = false;
    String name = null;
    List<ShapeItem> items = new ArrayList<>();

    while (reader.hasNext()) {
      switch (reader.selectName(keyNames)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          hidden = reader.nextBoolean();
          break;
        case 2:
          reader.beginArray();

          while (reader.hasNext()) {
            ShapeItem item = ShapeItemParser.parse(reader, composition);
            if (item != null) {
              items.add(item);
            }
          }

          reader.endArray();
          break;
        default:
          reader.skipValue();
      }
    }

    return new ShapeGroup(name, items, hidden);
  }
}
