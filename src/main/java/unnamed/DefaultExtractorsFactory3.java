/*
 * Stateless ExtractorsFactory that hands every call to DefaultExtractors. For the configuring
 * calls a, b and d, and for URI-based creation in e, it passes itself as the base factory along
 * with the listener, flags, boolean or URI and map. createExtractors returns DefaultExtractors'
 * default extractor array.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class DefaultExtractorsFactory3 implements ExtractorsFactory {

    @Override
    public final Extractor2[] createExtractors() {
        return DefaultExtractors.createDefaultExtractors();
    }

    @Override
    public ExtractorsFactory a(SourceOptions.Listener listener) {
        return DefaultExtractors.withListener(this, listener);
    }

    @Override
    public ExtractorsFactory b(int flags) {
        return DefaultExtractors.withFlags(this, flags);
    }

    @Override
    public ExtractorsFactory d(boolean enabled) {
        return DefaultExtractors.withAdaptive(this, enabled);
    }

    @Override
    public Extractor2[] e(Uri fileName, Map map) {
        return DefaultExtractors.createExtractorsForUri(this, fileName, map);
    }
}
