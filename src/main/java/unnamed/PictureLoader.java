/*
 * Loads a picture into an ImageView at a requested size through ImageLoader2, using one instance
 * per process. load turns the loader's events into ImageCallback calls: the placeholder when a
 * load starts, and the image when it finishes or comes from the cache. decodeBitmap opens the uri
 * or path for reading and decodes a sampled bitmap, returning null on any failure.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

/** Loads a picture (uri or path) into an image view, scaled down to the asked size, and tells a callback. */
public class PictureLoader extends ImageLoader2 {
    private static PictureLoader instance;

    private PictureLoader(Context context) {
        super(context);
    }

    public static synchronized PictureLoader with(Context context) {
        if (instance == null) {
            // Keeps the application context when there is one, so the shared instance does not
            // hold on to an activity.
            instance = new PictureLoader(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void load(Object model, ImageView imageView, int width, int height, final ImageCallback callback) {
        // With no callback, no listener is passed at all. Cancellations and errors are ignored in
        // either case.
        loadImage(model, imageView, width, height, callback == null ? null : new LoadListener2() {
            @Override
            public void onImageSet(Object data, ImageView iv, BitmapDrawable bitmapDrawable) {
            }

            @Override
            public void onLoadCancelled(Object data, ImageView iv, BitmapDrawable bitMapDrawable) {
            }

            @Override
            public void onLoadError(Object data, int errorCode, Object obj) {
            }

            @Override
            public void onLoadFinished(Object data, ImageView iv, BitmapDrawable drawable) {
                // A null drawable is not reported, so the callback only ever gets a loaded image.
                if (drawable != null) {
                    callback.onImageLoaded(data, iv, drawable);
                }
            }

            @Override
            public void onLoadFromCache(Object data, ImageView iv, BitmapDrawable drawable) {
                if (drawable != null) {
                    callback.onImageLoaded(data, iv, drawable);
                }
            }

            @Override
            public void onLoadStarted(Object data, ImageView iv) {
                // loadingBitmap and resources come from ImageLoader2. No placeholder is reported
                // when no loading bitmap is set.
                if (loadingBitmap != null) {
                    callback.onImagePlaceholder(data, iv, new BitmapDrawable(resources, loadingBitmap));
                }
            }
        });
    }

    @Override
    protected Bitmap decodeBitmap(Object data, int width, int height, LoadListener2 loadListener) {
        // Any object that is not a Uri goes through PathUtils.pathToUri by its string value. Null
        // data gives no bitmap.
        Uri uri = data instanceof Uri ? (Uri) data : data != null ? com.milelia.screenrecorder.base.utils.PathUtils.pathToUri(String.valueOf(data)) : null;
        if (uri == null) {
            return null;
        }
        // try-with-resources closes the descriptor after decoding. Any failure is logged and gives
        // null.
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            return pfd == null ? null : BitmapLoader.decodeSampledBitmap(pfd.getFileDescriptor(), width, height);
        } catch (Exception e) {
            Logger3.log("PictureLoader", "can't read " + uri + ": " + e);
            return null;
        }
    }
}
