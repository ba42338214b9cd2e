/*
 * Immutable description of one image: its index, current and original dimensions, format kind,
 * MIME type and frame count.
 */
package unnamed;

public final class ImageInfo {

    public final int index;
    public final int width;
    public final int height;
    public final int originalWidth;
    public final int originalHeight;
    public final FormatKind kind;
    public final String mimeType;
    public final int frames;

    public ImageInfo(int index, int width, int height, int originalWidth,
                    int originalHeight, FormatKind kind, String mimeType, int frames) {
        this.index = index;
        this.width = width;
        this.height = height;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        this.kind = kind;
        this.mimeType = mimeType;
        this.frames = frames;
    }

    /**
     * True when either dimension differs from the original, for example 1920x1080 scaled to
     * 960x540, or when only the height changed.
     */
    public boolean isResized() {
        return originalWidth != width || originalHeight != height;
    }

    @Override
    public String toString() {
        // Lists every field except index, with labels from StringDecoder2.
        return StringDecoder2.decode("", "") + width + StringDecoder2.decode("", "") + height +
                StringDecoder2.decode("", "") + originalWidth + StringDecoder2.decode("", "") + originalHeight + StringDecoder2.decode("", "") + kind +
                StringDecoder2.decode("", "") + mimeType + StringDecoder2.decode("", "") + frames + StringDecoder2.decode("", "");
    }
}
