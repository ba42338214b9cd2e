/*
 * Extractor for BMP images that forwards sniffing, setup, reading and seeking to a RawExtractor
 * built with the image/bmp MIME type; the other two constructor arguments are passed as they
 * stand.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public final class BmpExtractor implements Extractor2 {
    private final RawExtractor delegate = new RawExtractor(16973, 2, "image/bmp");

    @Override
    public boolean sniff(ExtractorInput extractorInput) throws IOException {
        return this.delegate.sniff(extractorInput);
    }

    @Override
    public void init(ExtractorOutput extractorOutput) {
        this.delegate.init(extractorOutput);
    }

    @Override
    public int read(ExtractorInput extractorInput, PositionHolder positionHolder) throws IOException {
        return this.delegate.read(extractorInput, positionHolder);
    }

    @Override
    public void seek(long j, long j2) {
        this.delegate.seek(j, j2);
    }

    /**
     * Does nothing and does not forward to the delegate.
     */
    @Override
    public void release() {
    }

    @Override
    public Extractor2 getUnwrappedExtractor() {
        return CollectionHelpers.identity(this);
    }

    @Override
    public List getFormats() {
        return CollectionHelpers.emptyList(this);
    }
}
