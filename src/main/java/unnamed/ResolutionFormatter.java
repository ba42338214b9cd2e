/*
 * Builds resolution labels by appending a fixed decoded suffix to the number.
 */
package unnamed;

import android.content.Context;

public class ResolutionFormatter {
   public static String formatLabel(Context context, int resolution) {
      return resolution + StringDecoder2.decode("", "");
   }

   public static String formatResolution(Context context, int resolution) {
      // 2160 gets its own fixed label; any other value, such as 1080, gets the number plus the
      // suffix.
      return resolution == 2160 ? StringDecoder2.decode("", "") : resolution + StringDecoder2.decode("", "");
   }
}
