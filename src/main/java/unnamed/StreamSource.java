/*
 * Compares this source's stream with another source's stream and closes both streams whether the
 * comparison succeeds or throws.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.InputStream;

public abstract class StreamSource {
   protected StreamSource() {
   }

   public long compareStreams(OtherStream other) {
      // The argument is checked before any stream is opened.
      Assertions.checkNotNull(other);
      ResourceCloser closer = ResourceCloser.create();
      try {
         return StreamComparator.compare(closer.register(this.openStream()), closer.register(other.openStream()));
      } catch (Throwable e) {
         throw closer.rethrow(e);
      } finally {
         closer.close();
      }
   }

   public abstract InputStream openStream() throws FileNotFoundException;
}
