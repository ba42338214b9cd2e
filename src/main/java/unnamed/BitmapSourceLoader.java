/*
 * Supplies decoded bitmaps for a single image or a numbered frame sequence described by a
 * SourceInfo. getBitmap maps an index to a path, then to a Uri, and uses the Uri's string as the
 * cache key. It returns a cached drawable's bitmap when valid. Otherwise it decodes one and caches
 * it. Decoding picks a video-frame or image path, retries an image decode after an out-of-memory
 * error, applies the stored orientation and forces ARGB_8888. The sample size is sized against the
 * GL maximum texture size, which is queried lazily on the first getBitmap call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.milelia.screenrecorder.base.utils.PathUtils;

import java.io.File;

public class BitmapSourceLoader extends BaseBitmapSource {

    private final static String TAG = StringDecoder2.a("", "");

    /**
     * −1 means "not queried yet". The GL query needs a current GL context on the calling thread.
     */
    private int maxTextureSize = -1;
    private DiskCache2 loader;


    public final static String VIDEO_PREFIX = StringDecoder2.a("", "");

    public BitmapSourceLoader(Context context, SourceInfo info) {
        super(context, info);
        initLoader(context);
    }

    @Override
    public void release() {
    }

    @Override
    public Bitmap getBitmap(int index) {
        final String path = pathForIndex(index);
        Uri uri = parseUri(path);
        // A null Uri produces the key "null" through String.valueOf, and decodeBitmap then logs
        // and returns null for it.
        String key = stringOf(uri);
        Bitmap result;
        if (maxTextureSize < 0) {
            // This must happen before decodeBitmap, because buildSampleOptions caps the target
            // size with this value.
            maxTextureSize = queryMaxTextureSize();
        }
        // Look up the cached drawable first
        BitmapDrawable cached = loader.get(key);
        if (BitmapUtils.isBitmapDrawableValid(cached)) {
            result = cached.getBitmap();
        } else {
            result = decodeBitmap(context, info, uri);
            // Only valid results are cached, so a failed decode is tried again on the next call.
            if (BitmapUtils.isBitmapValid(result)) {
                loader.put(key, new BitmapDrawable(context.getResources(), result));
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return info.count;
    }

    @Override
    public int getIndexAtTime(long currentUs, long maxDurationUs) {
        final int size = getCount();
        final long fps = frameDurationUs();
        final int index = computeIndex(currentUs, maxDurationUs, fps, size);
        // Any index that computeIndex returns outside [0, count) falls back to the first frame.
        return (index < 0 || index >= size)
                ? 0
                : index;
    }

    private long frameDurationUs() {
        // Frame length in microseconds. For example, 25 fps gives 40000. A frame rate of 0 gives
        // float infinity, which the long cast turns into Long.MAX_VALUE.
        return (long) (1000000.000000f / info.frameRate);
    }

    private String stringOf(Object obj) {
        return String.valueOf(obj);
    }

    private String pathForIndex(int index) {
        String result;
        // A multi-frame source builds a sibling file name in the same directory as info.path,
        // numbered from 1. The number is clamped to [1, count], so index −1 maps to 1 and index 99
        // with 10 frames maps to 10. When info.index is −1, an extra prefix is added before the
        // number.
        if (getCount() > 1) {
            if (info.index == -1) {
                result = info.path.substring(0, info
                        .path.lastIndexOf(File.separator)) + File.separator + StringDecoder2.a("", "") +
                        Math.min(Math.max(index + 1, 1), getCount()) +
                        StringDecoder2.a("", "");
            } else {
                result = info.path.substring(0, info
                        .path.lastIndexOf(File.separator)) + File.separator +
                        Math.min(Math.max(index + 1, 1), getCount()) +
                        StringDecoder2.a("", "");
            }
        } else {
            result = info.path;
        }
        return result;
    }


    private Bitmap decodeBitmap(Context context, SourceInfo info, Uri uri) {
        Bitmap result;
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            BitmapFactory.Options sampleOptions = buildSampleOptions(info, uri);
            if (uri.toString().startsWith(VIDEO_PREFIX)) {
                result = VideoFrameDecoder.decodeFrame(context, uri.toString(), sampleOptions, 2);
            } else {
                try {
                    // The second decode attempt passes 2 instead of 1. If that also runs out of
                    // memory, the method gives up with null.
                    result = BitmapUtils.decodeUriWithRetry(context, uri, sampleOptions, 1);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    Logger3.error(TAG, StringDecoder2.a("", ""));
                    try {
                        result = BitmapUtils.decodeUriWithRetry(context, uri, sampleOptions, 2);
                    } catch (OutOfMemoryError e1) {
                        e1.printStackTrace();
                        Logger3.error(TAG, StringDecoder2.a("", ""));
                        return null;
                    }
                }
            }
            if (result == null) {
                return null;
            }

            int orientation = BitmapUtils.readUriOrientation(context, uri);
            if (orientation != 0) {
                Bitmap newImage = BitmapUtils.rotateBitmap(result, orientation);
                // The source is recycled only when rotation returned a new bitmap, so a failed
                // rotation keeps the unrotated image.
                if (newImage != null) {
                    result.recycle();
                    result = newImage;
                }
            }

            result = BitmapUtils.ensureArgb8888(result);
        } else {
            Logger3.error(TAG, StringDecoder2.a("", ""));
            return null;
        }
        return result;
    }

    private int queryMaxTextureSize() {
        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    private BitmapFactory.Options buildSampleOptions(SourceInfo input, Uri uri) {
        Dimensions targetSize = input.getTargetSize();
        Dimensions imageSize = BitmapUtils.getUriImageSize(context, uri);
        targetSize = input.fitTo(targetSize);
        // Each side is raised to at least 640 and then capped at the GL maximum texture size. For
        // example, a 320×480 target with a 4096 limit becomes 640×640 before the sample size is
        // computed against the real image size.
        int targetWidth = Math.max(targetSize.getWidth(), 640);
        int targetHeight = Math.max(targetSize.getHeight(), 640);
        targetWidth = Math.min(targetWidth, maxTextureSize);
        targetHeight = Math.min(targetHeight, maxTextureSize);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = BitmapUtils.calculateSampleSizeStrict(targetWidth, targetHeight,
                imageSize.getWidth(), imageSize.getHeight());
        return options;
    }

    private void initLoader(Context context) {
        loader = DiskCache2.create(context);
    }

    private Uri parseUri(String path) {
        Uri result;
        if (path.startsWith(VIDEO_PREFIX) || path.startsWith(StringDecoder2.a("", ""))) {
            result = Uri.parse(path);
        } else if (path.startsWith(StringDecoder2.a("", ""))) {
            result = Uri.parse(path);
        } else if (path.startsWith(StringDecoder2.a("", ""))) {
            result = PathUtils.pathToUri(path);
        } else {
            // Paths that match none of the prefixes produce null, which decodeBitmap turns into a
            // logged null result.
            result = null;
        }
        return result;
    }


}
