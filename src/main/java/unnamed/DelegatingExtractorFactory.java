/*
 * Supplies container extractors: the default set comes from StreamExtractor.newExtractors(), while
 * the listener, flag, option and per-URI lookups are all handed to static DefaultExtractors
 * helpers with this factory as the first argument, so those helpers decide what each returns.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class DelegatingExtractorFactory implements ExtractorProvider {
   @Override
   public final ContainerExtractor[] createDefaultExtractors() {
      return StreamExtractor.newExtractors();
   }

   @Override
   public ExtractorProvider withListener(SourceOptions.Listener listener) {
      return DefaultExtractors.withListener(this, listener);
   }

   @Override
   public ExtractorProvider withFlags(int flags) {
      return DefaultExtractors.withFlags(this, flags);
   }

   @Override
   public ExtractorProvider withOption(boolean option) {
      return DefaultExtractors.withOption(this, option);
   }

   @Override
   public ContainerExtractor[] getExtractors(Uri uri, Map responseHeaders) {
      return DefaultExtractors.getExtractors(this, uri, responseHeaders);
   }
}
