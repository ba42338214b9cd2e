/*
 * Loads pictures from local sources into image views or callback targets through a fluent chain.
 * with(...) gives a RequestManager bound to the application context, load(model) gives a Request
 * configured by chained calls, and into(...) starts it. Decoding runs on a shared pool of three
 * threads, and results are posted back to the main thread. Image-view loads share one memory cache
 * keyed by model, size, GIF flag and transformation id. A tag on each view ensures that only its
 * latest request is shown.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.milelia.screenrecorder.R;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads local pictures into image views: {@code ImageLoader.with(context).load(model)...into(view)}.
 * A model is a file path, a file, a content/file/resource Uri, a drawable resource id or a colour;
 * pictures are decoded with BitmapFactory (video files give a frame, GIFs a GifDrawable when asked),
 * scaled down to the wanted size, kept in a memory cache and set on the main thread. Nothing is
 * fetched from a network.
 */
public class ImageLoader {
    /**
     * A single shared loader; get ignores its context and always returns this instance, which owns
     * the memory cache.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Three worker threads are shared by every request, so once all three are busy, new decodes
     * wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private volatile boolean paused;

    public static ImageLoader get(Context context) {
        return INSTANCE;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(Activity activity) {
        return new RequestManager(activity);
    }

    public static RequestManager with(Fragment fragment) {
        // requireContext throws if the fragment is not attached.
        return new RequestManager(fragment.requireContext());
    }

    public static RequestManager with(View view) {
        return new RequestManager(view.getContext());
    }

    /** Loads go to local storage only; the network client is not used. */
    public static void setNetwork(Object network) {
    }

    /** Stops a pending load into the view (or other target) and empties it. */
    public static void clear(Object target) {
        // Clearing the tag makes deliver drop any load still running for this view when it
        // finishes.
        if (target instanceof ImageView) {
            ((ImageView) target).setTag(R.id.coreb_image_request, null);
            ((ImageView) target).setImageDrawable(null);
        }
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }

    public void trimMemory(int level) {
        // Levels follow ComponentCallbacks2. Values of 40 and up (background and beyond) empty the
        // cache, 20 to 39 (UI hidden) halve it, and lower levels leave it alone.
        if (level >= 40) {
            memoryCache.evictAll();
        } else if (level >= 20) {
            // trimToSize evicts least recently used entries until the byte total is at most half
            // of what it was.
            memoryCache.trimToSize(memoryCache.size() / 2);
        }
    }

    /** Receives the outcome of a load; returning true means the listener set the picture itself. */
    public interface Listener {
        boolean onReady(Object resource, Object model);

        /**
         * Returning true from onFailed stops the error image from being set; returning true from
         * onReady stops the picture from being set.
         */
        boolean onFailed(Exception e, Object model);
    }

    /** Starts loads for one context. */
    public static class RequestManager {
        private final Context context;

        RequestManager(Context context) {
            // The application context is kept so a request never holds an activity beyond its
            // life. A context without one is kept as given.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Request load(Object model) {
            return new Request(context, model);
        }

        public Request loadUri(Uri uri) {
            return load(uri);
        }

        public Request loadString(String path) {
            return load(path);
        }

        public void pauseRequests() {
            INSTANCE.paused = true;
        }

        public void resumeRequests() {
            INSTANCE.paused = false;
        }
    }

    /** Changes a decoded picture before it is shown (e.g. rounds its corners); its id keys the cache. */
    public interface Transformation {
        Bitmap transform(Bitmap source, int outWidth, int outHeight);

        String getId();
    }

    /** One load: what to decode, how big, how to show it, and where. */
    public static class Request {
        private final Context context;
        private final Object model;
        private int width;
        private int height;
        private boolean centerCrop;
        private boolean fitCenter;
        private boolean asGif;
        private boolean asBitmap;
        private boolean skipMemoryCache;
        private int placeholderRes;
        private int errorRes;
        private Listener listener;
        private Transformation transformation;

        Request(Context context, Object model) {
            this.context = context;
            this.model = model;
        }

        /**
         * This also cancels an earlier asGif. Only the ResourceTarget path reads asBitmap, to hand
         * over a Bitmap instead of a Drawable.
         */
        public Request asBitmap() {
            asGif = false;
            asBitmap = true;
            return this;
        }

        /** Keeps the request's default options. */
        public Request applyDefaults() {
            return this;
        }

        /**
         * GIF loads bypass the memory cache for reads and writes, and decode to a GifDrawable.
         */
        public Request asGif() {
            asGif = true;
            return this;
        }

        /**
         * centerCrop and fitCenter exclude each other, and the later call wins. They only set the
         * view's scale type on delivery; the decoded bitmap itself is not cropped.
         */
        public Request centerCrop() {
            centerCrop = true;
            fitCenter = false;
            return this;
        }

        public Request fitCenter() {
            fitCenter = true;
            centerCrop = false;
            return this;
        }

        /** Pictures appear without a cross-fade (none is done). */
        public Request dontAnimate() {
            return this;
        }

        public Request skipAnimation() {
            return this;
        }

        public Request crossFade() {
            return this;
        }

        public Request placeholder(int resId) {
            placeholderRes = resId;
            return this;
        }

        public Request error(int resId) {
            errorRes = resId;
            return this;
        }

        /**
         * Sizes of zero or below mean the view's current size when loading into an ImageView, and
         * full resolution when loading into a ResourceTarget.
         */
        public Request override(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Request setOverrideSize(int width, int height) {
            return override(width, height);
        }

        /** A lower-resolution first pass; the picture is decoded once at the wanted size. */
        public Request setThumbnailMultiplier(float multiplier) {
            return this;
        }

        public Request diskCacheStrategy(CacheStrategy strategy) {
            return this;
        }

        public Request setCacheStrategy(CacheStrategy strategy) {
            return diskCacheStrategy(strategy);
        }

        /**
         * When set, the result is neither read from nor stored in the memory cache.
         */
        public Request skipMemoryCache(boolean skip) {
            skipMemoryCache = skip;
            return this;
        }

        public Request setSkipMemoryCache(boolean skip) {
            return skipMemoryCache(skip);
        }

        /** Key of the model's version; the model itself keys the cache. */
        public Request signature(Object key) {
            return this;
        }

        public Request transform(Transformation transformation) {
            this.transformation = transformation;
            return this;
        }

        public Request listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void into(final ImageView view) {
            if (view == null) {
                return;
            }
            // A fresh token marks this as the view's current request, so an older load that
            // finishes later sees a different tag and is dropped.
            final Object token = new Object();
            view.setTag(R.id.coreb_image_request, token);
            if (placeholderRes != 0) {
                // The placeholder shows at once. Without one, the view keeps its previous image
                // until delivery.
                view.setImageResource(placeholderRes);
            }
            // Before layout, getWidth and getHeight return 0, which decodes at full resolution and
            // caches under a 0x0 key.
            final int w = width > 0 ? width : view.getWidth();
            final int h = height > 0 ? height : view.getHeight();
            // For example, /a.jpg at 200 by 200 with a transformation whose id is round gets the
            // key /a.jpg@200x200#round. The same file at another size or transformation is cached
            // separately.
            final String key = String.valueOf(model) + '@' + w + 'x' + h + (asGif ? "#gif" : "")
                    + (transformation != null ? '#' + transformation.getId() : "");
            // A cache hit is delivered on the calling thread, normally the main thread, before
            // into returns.
            if (!asGif && !skipMemoryCache) {
                Bitmap cached = INSTANCE.memoryCache.get(key);
                if (cached != null) {
                    deliver(view, token, new BitmapDrawable(view.getResources(), cached), null);
                    return;
                }
            }
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Drawable result = null;
                    Exception error = null;
                    try {
                        result = decode(w, h);
                        // Only BitmapDrawable results are cached; a GifDrawable or ColorDrawable
                        // is decoded again on each load.
                        if (result instanceof BitmapDrawable && !skipMemoryCache) {
                            INSTANCE.memoryCache.put(key, ((BitmapDrawable) result).getBitmap());
                        }
                    } catch (Exception e) {
                        error = e;
                    }
                    final Drawable drawable = result;
                    final Exception failure = error;
                    // Delivery is posted to the main thread, the only one allowed to touch the
                    // view.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(view, token, drawable, failure);
                        }
                    });
                }
            });
        }

        /**
         * Loads in the background and hands the result to the target on the main thread: a Bitmap
         * after asBitmap(), else the Drawable.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void into(final ResourceTarget target) {
            if (target == null) {
                return;
            }
            // Unlike the view path, this path neither reads nor fills the memory cache, and it has
            // no view size to fall back on.
            final int w = width;
            final int h = height;
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Drawable result = null;
                    Exception error = null;
                    try {
                        result = decode(w, h);
                    } catch (Exception e) {
                        error = e;
                    }
                    final Drawable drawable = result;
                    // A null result without an exception gets a generic one, so onFailed and
                    // onLoadFailed always receive a non-null cause.
                    final Exception failure = error != null ? error : new Exception("Cannot decode " + model);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (drawable == null) {
                                if (listener == null || !listener.onFailed(failure, model)) {
                                    target.onLoadFailed(failure);
                                }
                                return;
                            }
                            // asBitmap unwraps a BitmapDrawable to its Bitmap; any other drawable,
                            // such as a ColorDrawable, is passed on unchanged.
                            Object resource = asBitmap && drawable instanceof BitmapDrawable
                                    ? ((BitmapDrawable) drawable).getBitmap() : drawable;
                            if (listener == null || !listener.onReady(resource, model)) {
                                target.onResourceReady(resource, null);
                            }
                        }
                    });
                }
            });
        }

        private void deliver(ImageView view, Object token, Drawable drawable, Exception error) {
            // Only the view's latest request may change it; a view reused or cleared since this
            // load started carries another tag.
            if (view.getTag(R.id.coreb_image_request) != token) {
                return;
            }
            if (drawable == null) {
                Exception e = error != null ? error : new Exception("Cannot decode " + model);
                // The error image is set only if the listener did not handle the failure and an
                // error resource was given. Otherwise the placeholder or old picture stays.
                if ((listener == null || !listener.onFailed(e, model)) && errorRes != 0) {
                    view.setImageResource(errorRes);
                }
                return;
            }
            if (listener != null && listener.onReady(drawable, model)) {
                return;
            }
            // Without centerCrop or fitCenter, the view keeps its own scale type.
            view.setScaleType(centerCrop ? ImageView.ScaleType.CENTER_CROP
                    : fitCenter ? ImageView.ScaleType.FIT_CENTER : view.getScaleType());
            view.setImageDrawable(drawable);
            // GIFs are started once they are on the view, because setting them does not start
            // playback.
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).start();
            }
        }

        private Drawable decode(int w, int h) throws Exception {
            Resources res = context.getResources();
            // Turns the model into a Drawable of roughly w by h. It throws for unsupported models
            // or undecodable data, and both callers turn that into a failure delivery.
            if (model instanceof Integer) {
                int value = (Integer) model;
                // App resource ids have 0x7f in their top byte and are loaded as drawables; any
                // other int is taken as an ARGB colour, so 0xFF0000FF gives opaque blue.
                if ((value >>> 24) == 0x7f) {
                    return res.getDrawable(value, context.getTheme());
                }
                return new ColorDrawable(value);
            }
            Uri uri = null;
            String path = null;
            if (model instanceof Uri) {
                uri = (Uri) model;
                // A file Uri is read by path, so it goes through decodeFile and GifDrawable's path
                // constructor; other Uris go through the ContentResolver.
                if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                    path = uri.getPath();
                }
            } else if (model instanceof File) {
                path = ((File) model).getAbsolutePath();
            } else if (model instanceof String) {
                String s = (String) model;
                // Strings with these schemes become Uris, and only file ones also yield a path.
                // Any other string, such as /sdcard/a.png, is taken as a file path.
                if (s.startsWith("content:") || s.startsWith("android.resource:") || s.startsWith("file:")) {
                    uri = Uri.parse(s);
                    if (s.startsWith("file:")) {
                        path = uri.getPath();
                    }
                } else {
                    path = s;
                }
            }
            // This is reached by models of other types and by null, which match none of the
            // branches above.
            if (path == null && uri == null) {
                throw new IllegalArgumentException("Unsupported model " + model);
            }
            // GIFs are not resized: w, h and any transformation are ignored.
            if (asGif) {
                return path != null ? new GifDrawable(path)
                        : new GifDrawable(context.getContentResolver(), uri);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // This first pass reads only the dimensions and allocates no pixels.
            readBitmap(path, uri, bounds);
            // Data BitmapFactory cannot read reports no size, so it is tried as a video. The
            // retriever's chosen frame is used at full size, without sampling.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                Bitmap frame = videoFrame(path, uri);
                if (frame == null) {
                    throw new IllegalArgumentException("Not a picture: " + model);
                }
                return new BitmapDrawable(res, transformed(frame, w, h));
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // See sampleSize; the decode keeps at least the wanted size in both directions.
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, w, h);
            Bitmap bitmap = readBitmap(path, uri, options);
            if (bitmap == null) {
                throw new IllegalArgumentException("Cannot decode " + model);
            }
            return new BitmapDrawable(res, transformed(bitmap, w, h));
        }

        private Bitmap transformed(Bitmap bitmap, int w, int h) {
            // The transformation receives the requested size, which is 0 when none was known.
            return transformation != null ? transformation.transform(bitmap, w, h) : bitmap;
        }

        private Bitmap readBitmap(String path, Uri uri, BitmapFactory.Options options) throws Exception {
            if (path != null) {
                return BitmapFactory.decodeFile(path, options);
            }
            // Each pass opens a new stream, because the bounds pass has already consumed the
            // previous one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }

        private Bitmap videoFrame(String path, Uri uri) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (path != null) {
                    retriever.setDataSource(path);
                } else {
                    retriever.setDataSource(context, uri);
                }
                return retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                return null;
            } finally {
                // Release failures are ignored so they cannot replace the frame or null already
                // chosen.
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }

        private static int sampleSize(int srcWidth, int srcHeight, int reqWidth, int reqHeight) {
            int sample = 1;
            if (reqWidth <= 0 || reqHeight <= 0) {
                return sample;
            }
            // Doubles the sample while the halved image would still be at least the wanted size in
            // both directions, giving a power of two. For 4000x3000 and 500x500, samples 2 and 4
            // pass, while 8 gives 500x375 and fails on height, so the result is 4 and the decode
            // is 1000x750.
            while (srcWidth / (sample * 2) >= reqWidth && srcHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            return sample;
        }
    }
}
