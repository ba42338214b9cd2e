/*
 * Recognises a stream by peeking its opening header and hands all later work to a RawExtractor
 * built for the image/avif type. sniff only peeks, so it does not consume input, while init, read
 * and seek forward straight to the wrapped reader, which therefore owns all parsing state.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

/** Extracts data from the AVIF container format. */
public final class AvifExtractor implements Extractor2 {

  private final RawExtractor reader;
  private final ByteReader buffer;

  public AvifExtractor() {
    reader = new RawExtractor(-1, -1, "image/avif");
    buffer = new ByteReader(4);
  }

  /**
   * Peeks the next four bytes into the reused buffer and compares them as one int. Peeking
   * advances the peek position, so two calls in a row check two consecutive four-byte fields, and
   * the reset is needed so each readInt starts at the buffer's beginning.
   */
  private boolean matchesBrand(ExtractorInput input, int brand) throws IOException {
    buffer.reset(4);
    input.peekFully(buffer.getData(), 0, 4);
    return buffer.readInt() == brand;
  }

  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    // Skip the box size.
    input.advancePeekPosition(4);
    // The box type must be ftyp and the major brand avif.
    if (!matchesBrand(input, 1718909296) || !matchesBrand(input, 1635150182)) {
      return false;
    }
    return true;
  }

  @Override
  public List getSniffedFormats() {
    return CollectionHelpers.emptyList(this);
  }

  @Override
  public void init(ExtractorOutput output) {
    reader.init(output);
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
    return reader.read(input, seekPosition);
  }

  @Override
  public void seek(long position, long timeUs) {
    reader.seek(position, timeUs);
  }

  @Override
  public void release() {
    // Do nothing.
  }

  @Override
  public Extractor2 getUnwrappedExtractor() {
    return CollectionHelpers.identity(this);
  }
}
