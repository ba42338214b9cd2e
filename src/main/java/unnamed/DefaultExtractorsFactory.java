/*
 * Builds extractor arrays by returning whatever ExtractorList.createAll produces.
 */
package unnamed;

public final class DefaultExtractorsFactory implements ExtractorsFactory {

    public DefaultExtractorsFactory() {
    }

    @Override
    public final Extractor2[] createExtractors() {
        return ExtractorList.createAll();
    }
}
