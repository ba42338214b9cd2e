/*
 * Declares a reader that fills part of a byte buffer and can fail with TaskException.
 */
package unnamed;

public interface ByteReader2 {

  int read(byte[] buffer, int offset, int length) throws TaskException;
}
