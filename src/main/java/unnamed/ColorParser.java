package unnamed;

import android.graphics.Color;

import java.io.EOFException;

/**
 * Parses a color from a JSON array like [r, g, b, a] of either 0 to 1 float or 0-255 integer values.
 * 解析Json中以[r, g, b, a]数组形式的color
 */
public class ColorParser implements ChunkReader<Integer> {

  public static final ColorParser INSTANCE = new ColorParser();

  private ColorParser() {
  }

  @Override
  public Integer read(JsonReader reader, float scale)
      throws EOFException, StreamException {
    boolean isArray = reader.peek() == JsonReader.JsonToken.BEGIN_ARRAY;
    if (isArray) {
      reader.beginArray();
    }
    double r = reader.nextDouble();
    double g = reader.nextDouble();
    double b = reader.nextDouble();
    double a = 1d;
    if (reader.peek() == JsonReader.JsonToken.NUMBER) {
      a = reader.nextDouble();
    }
    if (isArray) {
      reader.endArray();
    }
    if (r <= 1d && g <= 1d && b <= 1d) {
      r *= 255;
      g *= 255;
      b *= 255;
      if (a <= 1d) {
        a *= 255;
      }
    }
    return Color.argb((int) a, (int) r, (int) g, (int) b);
  }
}
