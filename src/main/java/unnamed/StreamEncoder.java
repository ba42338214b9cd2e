/*
 * Copies an input stream into an output stream through a pooled buffer. It returns true only when
 * the end of the stream is reached without an IOException.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamEncoder implements DataFetcher<InputStream> {

  @Override
  public boolean encode(InputStream data, OutputStream os) {
    byte[] buffer = ByteArrayPool.getInstance().get();
    boolean success = false;
    try {
      int read;
      while ((read = data.read(buffer)) != -1) {
        os.write(buffer, 0 /*off*/, read);
      }
      success = true;
    } catch (IOException e) {
      Log.isLoggable("StreamEncoder", Log.DEBUG);
    } finally {
      // The buffer goes back to the pool even when reading or writing fails; neither stream is
      // closed here.
      ByteArrayPool.getInstance().put(buffer);
    }
    return success;
  }

  @Override
  public String getId() {
    return "";
  }
}
