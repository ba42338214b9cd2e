package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Makes the picture of an image background: the image turned and flipped by its matrix, cut to
 * the canvas's ratio (centred), and blurred by the background's blur level (0: sharp).
 */
public final class BitmapTransformer {

    private static final int BLUR_RADIUS_PER_LEVEL = 8;

    private BitmapTransformer() {
    }

    /**
     * @param rotation the image's turn in degrees; the matrix already holds it
     * @param recycleSource recycle {@code source} once the result is made from it
     */
    public static Bitmap transform(Bitmap source, int blurLevel, int rotation, Matrix matrix, float viewRatio, boolean recycleSource) {
        if (!BitmapUtils.isBitmapValid(source)) {
            return null;
        }
        Bitmap turned = source;
        if (matrix != null && !matrix.isIdentity()) {
            turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }

        Bitmap cropped = turned;
        if (viewRatio > 0) {
            int width = turned.getWidth();
            int height = turned.getHeight();
            int cropWidth = width;
            int cropHeight = Math.round(width / viewRatio);
            if (cropHeight > height) {
                cropHeight = height;
                cropWidth = Math.round(height * viewRatio);
            }
            cropWidth = Math.max(1, Math.min(cropWidth, width));
            cropHeight = Math.max(1, Math.min(cropHeight, height));
            if (cropWidth != width || cropHeight != height) {
                cropped = Bitmap.createBitmap(turned, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
            }
        }

        Bitmap result = cropped;
        if (blurLevel > 0) {
            Bitmap blurred = BitmapUtils.blurBitmap(cropped, blurLevel * BLUR_RADIUS_PER_LEVEL);
            if (BitmapUtils.isBitmapValid(blurred)) {
                result = blurred;
            }
        }

        if (cropped != result && cropped != source) {
            cropped.recycle();
        }
        if (turned != result && turned != cropped && turned != source) {
            turned.recycle();
        }
        if (recycleSource && source != result && !source.isRecycled()) {
            source.recycle();
        }
        return result;
    }
}
