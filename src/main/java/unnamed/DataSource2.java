package unnamed;

import java.io.IOException;

/** A source for data that can be read. */
public interface DataSource2 {

  /** Returns the total length of the source in bytes. */
  long getLength() throws IOException;

  /** 从指定位置读取一定数目的字节数组 */
  int read(long position, byte[] buffer, int offset, int length) throws IOException;

  void close();
}
