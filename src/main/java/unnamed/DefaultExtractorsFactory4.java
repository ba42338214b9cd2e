/*
 * ExtractorsFactory whose configuration methods (listener, flags, option) and getExtractors each
 * hand this instance to the matching DefaultExtractors static helper and return its result, while
 * createDefaultExtractors returns the default array from ExtractorList.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class DefaultExtractorsFactory4 implements ExtractorsFactory {
    /**
     * 设置监听器
     *
     * @param listener 监听器
     */
    @Override
    public ExtractorsFactory withListener(SourceOptions.Listener listener) {
        return DefaultExtractors.withListener(this, listener);
    }

    @Override
    public ExtractorsFactory withFlags(int parsingFlags) {
        return DefaultExtractors.withFlags(this, parsingFlags);
    }

    @Override
    public final Extractor2[] createDefaultExtractors() {
        return ExtractorList.getDefaultExtractors();
    }

    @Override
    public ExtractorsFactory withOption(boolean auto) {
        return DefaultExtractors.withOption(this, auto);
    }

    @Override
    public Extractor2[] getExtractors(Uri uri, Map responseHeaders) {
        return DefaultExtractors.getExtractors(this, uri, responseHeaders);
    }
}
