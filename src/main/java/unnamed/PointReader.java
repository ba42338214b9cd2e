/*
 * Reads a two-number point from a JsonReader, either bare or wrapped in an array, and scales it
 * into a PointValue; the single shared instance has no state.
 */
package unnamed;

import java.io.EOFException;

public class PointReader implements ChunkReader<PointValue> {
   public static final PointReader INSTANCE = new PointReader();

   private PointReader() {
   }

   @Override
   public PointValue read(JsonReader reader, float scale) throws EOFException, ParseError {
      // The point may arrive as an array or as two bare values; this flag makes sure the array is
      // closed only if it was opened.
      boolean arr = reader.peek() == JsonReader.JsonToken.BEGIN_ARRAY;
      if(arr) {
         reader.beginArray();
      }

      float x = (float)reader.nextDouble();
      float y = (float)reader.nextDouble();

      // Any elements after the first two are skipped, so the closing endArray lines up.
      while(reader.hasNext()) {
         reader.skipValue();
      }

      if(arr) {
         reader.endArray();
      }

      // Each coordinate is divided by 100 and multiplied by scale, so x=50 with scale=2 gives 1.0.
      return new PointValue(x / 100.0F * scale, y / 100.0F * scale);
   }
}
