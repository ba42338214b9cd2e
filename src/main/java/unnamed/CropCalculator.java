/*
 * Computes which centred part of an image, in normalized 0..1 coordinates, fills an output of
 * another aspect ratio without stretching.
 */
package unnamed;

/** The centre crop of a picture that fills an output of another aspect ratio. */
public class CropCalculator {

    public GlTexture calculateCrop(int imageWidth, int imageHeight, int outputWidth, int outputHeight) {
        // Any non-positive size gives a default-constructed GlTexture.
        if (imageWidth <= 0 || imageHeight <= 0 || outputWidth <= 0 || outputHeight <= 0) {
            return new GlTexture();
        }
        float imageRatio = (float) imageWidth / imageHeight;
        float outputRatio = (float) outputWidth / outputHeight;
        if (imageRatio > outputRatio) {
            // For a wider image the sides are trimmed. For example, 1920x1080 into 1080x1080 keeps
            // 0.5625 of the width, with a margin of 0.21875 on each side.
            float keep = outputRatio / imageRatio;
            float margin = (1f - keep) / 2f;
            return new GlTexture(margin, 0f, 1f - margin, 1f);
        }
        float keep = imageRatio / outputRatio;
        float margin = (1f - keep) / 2f;
        return new GlTexture(0f, margin, 1f, 1f - margin);
    }
}
