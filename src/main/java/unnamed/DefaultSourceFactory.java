/*
 * An ExtractorsFactory whose default extractors come from SourceDefaults, while its option,
 * listener, flag and per-URI extractor methods each delegate to a static DefaultExtractors method,
 * passing this factory in as the first argument.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class DefaultSourceFactory implements ExtractorsFactory{

  @Override
  public final Extractor2[] createDefaultExtractors() {
    return SourceDefaults.getDefaultExtractors();
  }

  @Override
  public ExtractorsFactory withOption(boolean enableHdmvDtsAudioStreams) {
    return DefaultExtractors.withOption(this,enableHdmvDtsAudioStreams);
  }

  @Override
  public ExtractorsFactory withListener(SourceOptions.Listener listener) {
    return DefaultExtractors.withListener(this,listener);
  }

  @Override
  public ExtractorsFactory withFlags(int defaultFileOffset) {
    return DefaultExtractors.withFlags(this,defaultFileOffset);
  }

  @Override
  public Extractor2[] getExtractors(Uri uri, Map responseHeaders) {
    return DefaultExtractors.getExtractors(this,uri,responseHeaders);
  }

}
