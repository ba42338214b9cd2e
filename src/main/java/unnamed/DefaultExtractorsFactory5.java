/*
 * Implements UG by passing a, b, d and e to static DefaultExtractors helpers with itself as the
 * first argument, so any UG returned builds on this factory.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class DefaultExtractorsFactory5 implements UG {
    @Override
    public final UG a(SourceOptions.Listener sourceOptionsListener) {
        return DefaultExtractors.withParams(this, sourceOptionsListener);
    }
    @Override
    public final UG b(int i) {
        return DefaultExtractors.withFlags(this, i);
    }
    @Override
    public final Extractor2[] c() {
        // The only method not delegated; its array comes from ExtractorProvider.newExtractors().
        return ExtractorProvider.newExtractors();
    }
    @Override
    public final UG d(boolean z) {
        return DefaultExtractors.withOptions(this, z);
    }
    @Override
    public final Extractor2[] e(Uri uri, Map map) {
        return DefaultExtractors.createExtractors(this, uri, map);
    }
}
