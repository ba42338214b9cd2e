/*
 * Receives float arrays written at a mapping offset, then releases them.
 */
package unnamed;

public interface FloatBufferSink {

  void write(int mappingOffset, float[] values, int length);

  void release();
}
