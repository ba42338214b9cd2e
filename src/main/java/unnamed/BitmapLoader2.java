package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Size;
import android.util.SizeF;

/**
 * Scales bitmaps and sizes that are smaller than the screen dimension.
 */
public class BitmapLoader2 {
    public static int calculateSampleSize(Context context, int dimension, int targetWidth, int targetHeight) {
        return BitmapUtils.calculateSampleSize(context, dimension, dimension, targetWidth, targetHeight);
    }

    /**
     * Scales a size smaller than the screen dimension up to it, keeping the aspect ratio.
     * @param context Context
     * @param width Bitmap width
     * @param height Bitmap height
     * @return Scaled image size
     */
    public static Size getScaledSize(Context context, int width, int height) {
        int screenSize = DeviceInfo3.getMinScreenDimension(context);
        int maxSize = Math.max(width, height);
        if (maxSize < screenSize) {
            SizeF scaledSize;
            float aspect = width / (float) height;
            scaledSize = DisplayUtils2.shrinkToAspect(new SizeF(screenSize, screenSize), aspect);
            return new Size((int) scaledSize.getWidth(), (int) scaledSize.getHeight());
        }
        return new Size(width, height);
    }

    /**
     * Decode {@link Bitmap} from {@link Uri}, scaled up when smaller than the screen dimension.
     */
    public Bitmap decodeScaledBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        Bitmap bitmap = BitmapUtils.decodeUriWithRetry(context, uri, options, 1);
        if (bitmap == null) return null;

        int width = options.inSampleSize * bitmap.getWidth();
        int height = options.inSampleSize * bitmap.getHeight();
        int maxSize = Math.max(width, height);

        int screenSize = DeviceInfo3.getMinScreenDimension(context);
        if (maxSize < screenSize) {
            SizeF scaledSize;
            float aspect = bitmap.getWidth() / (float) bitmap.getHeight();
            scaledSize = DisplayUtils2.shrinkToAspect(new SizeF(screenSize, screenSize), aspect);
            Bitmap temp = bitmap;
            bitmap = Bitmap.createScaledBitmap(temp, (int) scaledSize.getWidth(), (int) scaledSize.getHeight(), true);
            if (bitmap != temp) {
                BitmapUtils.recycleBitmap(temp);
            }
        }
        return bitmap;
    }
}
