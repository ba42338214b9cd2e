package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

public class BitmapLoader extends ImageLoader2 {
    private static final String TAG = StringDecoder2.a("", "");

    public BitmapLoader(Context context) {
        super(context);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
// 图片原始大小
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
// 未超过最大范围，缩小2倍适当减小内存占用
            long totalPixels = width * height / inSampleSize;

// Anything more than 2x the requested pixels we'll still want to
// downsample
            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels > totalReqPixelsCap) {
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(FileDescriptor fd, int reqWidth, int reqHeight){
        try {
            //First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // Calculate inSampleSize
            if (reqWidth > 0 && reqHeight > 0) {
                // 缩放
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            } else {
                // 原始大小
                options.inSampleSize = 1;
            }
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The video-frame thumbnail loader the timeline cells use. */
    public static ThumbnailLoader getInstance() {
        return ThumbnailLoader.getInstance();
    }

    /** Shows a loaded frame in the options' target view. */
    public static final ImageLoadListener DEFAULT_MODE = ThumbnailLoader.DEFAULT_MODE;

    /**
     * Decodes the file with the options; on OutOfMemoryError it tries again with a doubled
     * inSampleSize, up to retries times. Null when the file can't be decoded.
     */
    public static Bitmap loadBitmap(Context context, String path, BitmapFactory.Options options, int retries) {
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        for (int attempt = 0; attempt <= retries; attempt++) {
            try {
                return BitmapFactory.decodeFile(path, opts);
            } catch (OutOfMemoryError e) {
                opts.inSampleSize = Math.max(1, opts.inSampleSize) * 2;
            }
        }
        return null;
    }

    protected Bitmap decodeBitmap(Object packOrName, int reqWidth, int reqHeight,
                                  ImageLoader2.LoadListener2 callback) {
        throw new AbstractMethodError();
    }

}
