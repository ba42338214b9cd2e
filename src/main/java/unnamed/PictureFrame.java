/*
 * Holds one picture entry from metadata in final fields and builds it from a byte stream. parse
 * reads the fields in a fixed order from a ByteReader, with an int length before the mime type,
 * the description and the image payload, then hands them to the constructor. The entry gives its
 * image bytes and picture type to a MediaMetadata builder as artwork, and passes its wrapped
 * format and bytes to SampleUtil. equals and hashCode use every field, comparing the payload by
 * content.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A picture entry read from metadata.
 */
public final class PictureFrame implements Metadata.Entry {

/**
     * The type of the picture.
     */
    public final int pictureType;
/** The description of the picture. */
    public final String description;
/** The MIME type. */
    public final String mimeType;
/** The picture data. */
    public final byte[] data;
/** The width of the picture. */
    public final int width;
/** The height of the picture. */
    public final int height;
/** The color depth of the picture. */
    public final int colorDepth;
/** The number of colors used. */
    public final int colorCount;

    /**
     * The data array is stored as given, so later writes to the caller's array show through this
     * entry.
     */
    public PictureFrame(
        int pictureType,
            String mimeType,
            String description, int width, int height,
            int colorDepth,
            int colorCount, byte[] data) {
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.colorDepth = colorDepth;
        this.colorCount = colorCount;
        this.data = data;
    }

    public static PictureFrame parse(ByteReader byteReader) {
        int pictureType = byteReader.readInt();
        // The length int is read before the string bytes because Java evaluates arguments left to
        // right; the ASCII text then goes through BytesUtil.normalize.
        String  mimeType = BytesUtil.normalize(   byteReader.readString(byteReader.readInt(), StandardCharsets.US_ASCII));
        // Uses the single-argument readString, with no explicit charset.
        String desc = byteReader.readString(byteReader.readInt());
        int width = byteReader.readInt();
        int height = byteReader.readInt();
        int colorDepth = byteReader.readInt();
        int colorCount = byteReader.readInt();
        int dataLength = byteReader.readInt();
        // A negative dataLength read from the stream makes this allocation throw
        // NegativeArraySizeException.
        byte[] bytes = new byte[dataLength];
        byteReader.readBytes(bytes, 0, dataLength);
        return new PictureFrame(pictureType, mimeType, desc, width, height, colorDepth, colorCount, bytes);
    }

    // Metadata.Entry implementation.

    @Override
    public androidx.media3.common.Format getWrappedMetadataFormat() {
        return SampleUtil.getSampleFormat(this);
    }

    @Override
    public void populateMediaMetadata(MediaMetadata.Builder b1) {
        // Offers the raw image bytes with pictureType; the builder's maybeSet call decides whether
        // to keep them.
        b1.maybeSetArtworkData(data, pictureType);
    }

    @Override
    public byte[] getWrappedMetadataBytes() {
        return SampleUtil.getSampleData(this);
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || PictureFrame.class != obj.getClass()) {
            return false;
        }
        PictureFrame other = (PictureFrame) obj;
        // mimeType and description must be non-null here, or equals throws; data is compared
        // element by element.
        return pictureType == other.pictureType
                && mimeType.equals(other.mimeType)
                && description.equals(other.description)
                && width == other.width
                && height == other.height
                && colorDepth == other.colorDepth
                && colorCount == other.colorCount
                && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        // Folds the same fields as equals with multiplier 31 from seed 17, so equal frames hash
        // equally.
        int result = 17;
        result = 31 * result + pictureType;
        result = 31 * result + mimeType.hashCode();
        result = 31 * result + description.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + colorDepth;
        result = 31 * result + colorCount;
        result = 31 * result + Arrays.hashCode(data);
        return result;
    }

    @Override
    public String toString() {
        // Leaves out the binary payload and the numeric fields.
        return "Picture: mimeType=" + mimeType + ", description=" + description;
    }
}
