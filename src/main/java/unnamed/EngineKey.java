/*
 * Acts as a value key built from a source id, a signature, a target size and the ids of the
 * optional decoder, encoder, transformation, options, cipher and data source. equals compares
 * these parts by id and allows a null only when both sides are null. hashCode and toString compute
 * their result once and cache it. updateDigest feeds the parts into a MessageDigest, and
 * getWrappedKey lazily builds a TransformedKey from only the id and signature.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

class EngineKey implements DigestUpdater {
  private final String id;
  private final int width;
  private final int height;
  private final Decoder decoder;
  private final Decoder encoder;
  private final Transformable transformation;
  private final DigestUpdater signature;
  private final ResultSource options;
  private final ResourceTransformation cipher;
  private final DataFetcher dataSource;

  /**
   * Zero means not yet computed; a key whose hash really is 0 recomputes it on every call but
   * always gets the same value.
   */
  private int cachedHash;
  private String cachedString;
  private DigestUpdater transformedKey;

  public EngineKey(
      String id,
      DigestUpdater signature,
      int width,
      int height,
      Decoder decoder,
      Decoder encoder,
      Transformable transformation,
      ResultSource options,
      ResourceTransformation cipher,
      DataFetcher dataSource) {
    this.id = id;
    this.signature = signature;
    this.width = width;
    this.height = height;
    this.decoder = decoder;
    this.encoder = encoder;
    this.transformation = transformation;
    this.options = options;
    this.cipher = cipher;
    this.dataSource = dataSource;
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException {
    // Eight bytes: width then height as big-endian ints, ByteBuffer's default order.
    final byte[] dimensions =
        ByteBuffer.allocate(8).putInt(width).putInt(height).array();

    // The order of these updates fixes the digest, so reordering them changes the digest produced
    // for the same key.
    signature.updateDigest(messageDigest);
    messageDigest.update(id.getBytes("UTF-8"));
    messageDigest.update(dimensions);
    // A missing component adds no bytes; a present one adds its id encoded as UTF-8.
    messageDigest.update((decoder != null ? decoder.getId() : "").getBytes("UTF-8"));
    messageDigest.update((encoder != null ? encoder.getId() : "").getBytes("UTF-8"));
    messageDigest.update((transformation != null ? transformation.getId() : "").getBytes("UTF-8"));
    messageDigest.update((options != null ? options.getId() : "").getBytes("UTF-8"));
    messageDigest.update((dataSource != null ? dataSource.getId() : "").getBytes("UTF-8"));
  }

  public DigestUpdater getWrappedKey() {
    // Created on the first call and reused afterwards.
    if (transformedKey == null) {
      transformedKey = new TransformedKey(id, signature);
    }
    return transformedKey;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    EngineKey other = (EngineKey) o;

    // The signature is compared with its own equals, while the other components are compared by
    // getId, so two distinct objects with the same id count as equal.
    if (!id.equals(other.id)) {
      return false;
    } else if (!signature.equals(other.signature)) {
      return false;
    } else if (height != other.height) {
      return false;
    } else if (width != other.width) {
      return false;
    } else if ((transformation == null) ^ (other.transformation == null)) {
      return false;
    } else if (transformation != null
        && !transformation.getId().equals(other.transformation.getId())) {
      return false;
    } else if ((encoder == null) ^ (other.encoder == null)) {
      return false;
    } else if (encoder != null && !encoder.getId().equals(other.encoder.getId())) {
      return false;
    } else if ((decoder == null) ^ (other.decoder == null)) {
      return false;
    } else if (decoder != null && !decoder.getId().equals(other.decoder.getId())) {
      return false;
    } else if ((options == null) ^ (other.options == null)) {
      return false;
    } else if (options != null && !options.getId().equals(other.options.getId())) {
      return false;
    } else if ((cipher == null) ^ (other.cipher == null)) {
      return false;
    } else if (cipher != null && !cipher.getId().equals(other.cipher.getId())) {
      return false;
    } else if ((dataSource == null) ^ (other.dataSource == null)) {
      return false;
    } else if (dataSource != null && !dataSource.getId().equals(other.dataSource.getId())) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // A fold with multiplier 31 over the same parts that equals compares, using ids for the
    // components so that equal keys hash equally; overflow simply wraps.
    if (cachedHash == 0) {
      cachedHash = id.hashCode();
      cachedHash = 31 * cachedHash + signature.hashCode();
      cachedHash = 31 * cachedHash + width;
      cachedHash = 31 * cachedHash + height;
      cachedHash = 31 * cachedHash + (decoder != null ? decoder.getId().hashCode() : 0);
      cachedHash = 31 * cachedHash + (encoder != null ? encoder.getId().hashCode() : 0);
      cachedHash = 31 * cachedHash + (transformation != null ? transformation.getId().hashCode() : 0);
      cachedHash = 31 * cachedHash + (options != null ? options.getId().hashCode() : 0);
      cachedHash = 31 * cachedHash + (cipher != null ? cipher.getId().hashCode() : 0);
      cachedHash = 31 * cachedHash + (dataSource != null ? dataSource.getId().hashCode() : 0);
    }
    return cachedHash;
  }

  @Override
  public String toString() {
    // Built once and cached. Each component is shown as its id in quotes, so a null decoder
    // appears as ''.
    if (cachedString == null) {
      cachedString =
          "EngineKey{"
              + id + '+'
              + signature + '+'
              + "[" + width + 'x' + height + "]+"
              + '\'' + (decoder != null ? decoder.getId() : "") +  '\''
              + '+'
              + '\'' + (encoder != null ? encoder.getId() : "") +  '\''
              + '+'
              + '\'' + (transformation != null ? transformation.getId() : "") +  '\''
              + '+'
              + '\'' + (options != null ? options.getId() : "") +  '\''
              + '+'
              + '\'' + (cipher != null ? cipher.getId() : "") +  '\''
              + '+'
              + '\'' + (dataSource != null ? dataSource.getId() : "") +  '\''
              + '}';
    }
    return cachedString;
  }
}
