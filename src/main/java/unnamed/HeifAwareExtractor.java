/*
 * Wraps one extractor chosen by bit 1 of the flags and forwards seek, read, init and release to it
 * unchanged. getUnderlyingExtractor and getFormats come from the ExtractorDefaults helpers.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public final class HeifAwareExtractor implements Extractor2 {
    private final boolean useHeif;
    private final Extractor2 delegate;

    public HeifAwareExtractor(int mp4extractorFlags) {
        this.useHeif = (mp4extractorFlags & 1) != 0;
        // With the bit set a RawExtractor for "image/heif" is used, otherwise a HeicExtractor.
        // Flags 1 and 3 both select the raw one, since only bit 1 is tested.
        if (this.useHeif) {
            this.delegate = new RawExtractor(-1, -1, "image/heif");
        } else {
            this.delegate = new HeicExtractor();
        }
    }

    @Override
    public void seek(long position, long timeUs) {
        this.delegate.seek(position, timeUs);
    }

    @Override
    public Extractor2 getUnderlyingExtractor() {
        return ExtractorDefaults.getUnderlyingExtractor(this);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        return this.delegate.read(input, seekPosition);
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        // In the raw mode detection does not ask the delegate; it calls Mp4Parser.seekMoovBox with
        // false instead.
        if (this.useHeif) {
            return Mp4Parser.seekMoovBox(input, false);
        } else {
            return this.delegate.sniff(input);
        }
    }

    @Override
    public List getFormats() {
        return ExtractorDefaults.getFormats(this);
    }

    @Override
    public void init(ExtractorOutput output) {
        this.delegate.init(output);
    }

    @Override
    public void release() {
        this.delegate.release();
    }
}
