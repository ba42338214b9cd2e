/*
 * Static bitmap helpers that read an image file's dimensions without decoding pixels, recycle a
 * bitmap at most once, shrink a bitmap so its shorter side meets a limit, and center-crop a bitmap
 * to a frame's aspect ratio while scaling it to the frame size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Size;

public class BitmapUtils2 {
    public static Size getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With bounds-only decoding, decodeFile allocates no pixels and only fills
        // outWidth/outHeight, which are set to -1 when the file cannot be decoded.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        return new Size(bitmapWidth, bitmapHeight);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Returns the same instance when the shorter side already fits, so callers must not recycle
     * the source assuming they got a new bitmap. For 4000x3000 with a limit of 1000 the scale is
     * 3, giving 1333x1000.
     */
    public static Bitmap scaleDownToMinSide(Bitmap sourceBitmap, int maxPixelSize) {
        if (sourceBitmap == null) {
            return null;
        }

        int oldWidth = sourceBitmap.getWidth();
        int oldHeight = sourceBitmap.getHeight();

        int oldMinSide = Math.min(oldWidth, oldHeight);
        if (oldMinSide <= maxPixelSize) {
            return sourceBitmap;
        }

        double scale = oldMinSide * 1.0 / maxPixelSize;

        int scaledWidth = (int) Math.floor(oldWidth / scale);
        int scaledHeight = (int) Math.floor(oldHeight / scale);

        return Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, true);
    }

    public static Bitmap centerCropToRatio(Bitmap bitmap, int frameWidth, int frameHeight) {
        if (bitmap == null || frameHeight <= 0 || frameWidth <= 0) {
            return null;
        }

        final int imageWidth = bitmap.getWidth();
        final int imageHeight = bitmap.getHeight();

        int cropWidth;
        int cropHeight;

        // Cross-multiplied aspect comparison avoids division: a 1920x1080 image in a square frame
        // counts as wider, so it keeps height 1080, crops width to 1080 and starts at left 420.
        if (imageWidth * frameHeight > imageHeight * frameWidth) {
            cropWidth = frameWidth * imageHeight / frameHeight;
            cropHeight = imageHeight;
        } else {
            cropHeight = imageWidth * frameHeight / frameWidth;
            cropWidth = imageWidth;
        }

        final int left = (imageWidth - cropWidth) / 2;
        final int top = (imageHeight - cropHeight) / 2;

        final Matrix matrix = new Matrix();
        matrix.setScale((float)frameWidth / cropWidth, (float)frameHeight / cropHeight);
        return Bitmap.createBitmap(bitmap, left, top, cropWidth, cropHeight, matrix, true);
    }
}
