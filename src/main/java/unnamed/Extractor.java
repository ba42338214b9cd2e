package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Extracts media data from a container format.
 */
public interface Extractor {

  /** Creates extractor instances. */
  interface ExtractorFactory {

    Extractor create(SessionIdHolder sessionIdHolder);
  }

  /**
   * Releases any resources held by this extractor.
   */
  void release();

  void open(DataSource source, Uri uri, Map<String, List<String>> responseHeaders, long periodStartUs, long rawPts, ExtractorOutput output)
          throws IOException;

  long getDurationUs();

  void seekTo(long seekTimeUs, long rawPts);

  int read(PositionHolder positionHolder) throws IOException;

  void reset();
}
