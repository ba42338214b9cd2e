/*
 * Holds one static consume method whose body does nothing with its arguments.
 */
package unnamed;

public final class ByteStreamUtil {

  public static void consume(ByteSink byteSink, byte[] array, SessionIdHolder holder) {
  }
}
