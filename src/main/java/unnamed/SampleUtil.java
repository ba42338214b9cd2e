/*
 * Static helpers that ignore their arguments: both getters return null and attachListener does
 * nothing.
 */
package unnamed;

public final class SampleUtil {
  public static byte[] getSampleData(Metadata.MetadataEntry listener) { return null; }
  public static void attachListener(Metadata.MetadataEntry listener, ByteSink.ByteWriter header) {}
  public static androidx.media3.common.a getSampleFormat(Metadata.MetadataEntry repeatMode) {
    return null;
  }
}
