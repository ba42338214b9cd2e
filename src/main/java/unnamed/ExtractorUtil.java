/*
 * Static helpers that hand sample reads and writes straight to a TrackOutput, always passing 0 as
 * the last argument; seekTo does nothing.
 */
package unnamed;

import java.io.IOException;

public final class ExtractorUtil {
  public static void seekTo(TrackOutput output, long timeUs) {}

  public static int readSample(
      TrackOutput output, ExtractorInput input, int length, boolean allowEndOfInput)
      throws IOException {
    return output.readInto(input, length, allowEndOfInput, 0);
  }

  public static void writeSample(
      TrackOutput output, ByteReader reader, int length) {
    output.writeBytes(reader, length, 0);
  }
}
