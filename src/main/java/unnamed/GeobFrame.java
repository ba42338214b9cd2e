/*
 * ID3 frame with the GEOB id, holding a MIME type, filename, description and raw data bytes.
 * Equality and hashing cover all four fields.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public final class GeobFrame extends Id3Frame {

  /** MIME type. */
  public final String mimeType;
  /** Filename. */
  public final String filename;
  /** Description. */
  public final String description;
  /** Binary data. */
  public final byte[] pictureData;

  public GeobFrame(String mimeType, String filename, String description, byte[] pictureData) {
    super("GEOB");
    this.mimeType = mimeType;
    this.filename = filename;
    this.description = description;
    this.pictureData = pictureData;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Compares exact classes rather than using instanceof, so only another GeobFrame can match.
    if (GeobFrame.class != obj.getClass()) {
      return false;
    }
    GeobFrame other = (GeobFrame) obj;
    // Strings may be null on either side; the bytes are compared by content, not by array
    // identity.
    return Objects.equals(mimeType, other.mimeType)
        && Objects.equals(filename, other.filename)
        && Objects.equals(description, other.description)
        && Arrays.equals(pictureData, other.pictureData);
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals; a null string adds 0, so equal frames always hash
    // alike.
    int result = 17;
    result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
    result = 31 * result + (filename != null ? filename.hashCode() : 0);
    result = 31 * result + (description != null ? description.hashCode() : 0);
    result = 31 * result + Arrays.hashCode(pictureData);
    return result;
  }

  @Override
  public String toString() {
    // Leaves out the binary data, so large payloads are never written into logs.
    return id + ": mimeType=" + mimeType + ", filename=" + filename + ", description=" + description;
  }
}
