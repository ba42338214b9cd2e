/*
 * Implements ExtractorsFactory by delegation. The subtitle, int and boolean option setters and the
 * Uri-based createExtractors pass this factory to DefaultMethods helpers, and the no-argument
 * createExtractors returns the result of OX0.g(). The factory keeps no state of its own.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class DefaultExtractorsFactory2 implements ExtractorsFactory {
    @Override
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory subtitleParserFactory) {
        return DefaultMethods.setSubtitleParserFactory(this, subtitleParserFactory);
    }

    @Override
    public ExtractorsFactory b(int fragmentFlags) {
        return DefaultMethods.withIntOption(this, fragmentFlags);
    }

    @Override
    public final Extractor[] createExtractors() {
        return OX0.g();
    }

    @Override
    public ExtractorsFactory d(boolean z) {
        return DefaultMethods.withBooleanOption(this, z);
    }

    @Override // unnamed.ExtractorsFactory
    public Extractor[] createExtractors(Uri uri, Map map) {
        return DefaultMethods.createExtractors(this, uri, map);
    }
}
