/*
 * Produces small preview bitmaps for video and image media through one shared instance. The
 * options-based load checks BitmapCache and records a pending key for each file and time. It
 * decodes on a single background thread, caches the frame and posts the result or failure to the
 * listener on the main thread. The other entry points hand data to BaseImageLoader's loadImage and
 * override its cache-key and decode hooks, and both paths read video frames with loadLocalBitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.ffmpeg.ImageUtils;

public class ThumbnailLoader extends BaseImageLoader {
    private static final String logTag = StringDecoder2.decode("", "");
    private static ThumbnailLoader instance;

    private ThumbnailLoader(Context context) {
        super(context);
    }

    /**
     * Opens the file for frames scaled to width by height and reads the frame at startTimeMs; a
     * negative open result or any thrown error gives null, and the reader is released in every
     * case.
     */
    private Bitmap loadLocalBitmap(String filePath, long startTimeMs, int width, int height) {
        ImageUtils imageUtils = null;
        try {
            imageUtils = new ImageUtils();
            int initResult = imageUtils.open(filePath, width, height, true);
            if (initResult < 0) {
                return null;
            }
            Bitmap frame = imageUtils.getFrameAtTime(startTimeMs, false);
            return frame;
        } catch (Throwable t) {
        } finally {
            ImageUtils.release(imageUtils);
        }
        return null;
    }

    /** A listener that takes nothing: the load only fills the cache. */
    public static final ImageLoadListener PRELOAD_MODE = new ImageLoadListener() {
        @Override
        public void onResourceReady(ImageLoadOptions loadOptions, Bitmap bitmap) {
        }

        @Override
        public void onLoadFailed(ImageLoadOptions loadOptions, Throwable throwable) {
        }
    };

    /** A listener that shows the frame in the options' target view when it comes. */
    public static final ImageLoadListener DEFAULT_MODE = new ImageLoadListener() {
        @Override
        public void onResourceReady(ImageLoadOptions loadOptions, Bitmap bitmap) {
            android.widget.ImageView target = loadOptions != null ? loadOptions.getTarget() : null;
            if (target != null && bitmap != null) {
                target.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onLoadFailed(ImageLoadOptions loadOptions, Throwable throwable) {
        }
    };

    /**
     * Keys of loads queued or running, in tag@duration form; synchronized because the calling
     * thread adds keys and the executor removes them.
     */
    private final java.util.Set<String> pending = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
    private final java.util.concurrent.ExecutorService frameExecutor = java.util.concurrent.Executors.newSingleThreadExecutor();
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    public static ThumbnailLoader getInstance() {
        return getInstance(AppContext.get());
    }

    /**
     * The frame the options ask for (the file in their tag at the time in their duration): from the
     * cache when it is there, else null and the frame is read in the background and handed to the
     * listener.
     */
    public Bitmap load(Context context, ImageLoadOptions options, ImageLoadListener listener) {
        // Without options or a tag nothing is scheduled and no listener is called.
        if (options == null || options.getTag() == null) {
            return null;
        }
        // The cache is read only when the options allow it, and a recycled bitmap counts as a
        // miss.
        Bitmap cached = options.isUseCache() ? BitmapCache.INSTANCE.get(options) : null;
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        final String pendingKey = options.getTag() + "@" + options.getDuration();
        // A request for a key already pending returns null and its listener is never called, so
        // only the first listener hears the result. For tag clip.mp4 and duration 2000 the key is
        // clip.mp4@2000.
        if (!pending.add(pendingKey)) {
            return null;
        }
        // Decodes a square the size of the editor icon, at least 1 pixel on a side.
        final int size = Math.max(1, (int) EditorDimens.getIconSize());
        frameExecutor.execute(() -> {
            Bitmap frame = null;
            Throwable failure = null;
            try {
                // A cancel before the task runs skips the decode; the listener then gets
                // onLoadFailed with a null error, as it does when loadLocalBitmap returns null.
                if (pending.contains(pendingKey)) {
                    // Options named image are decoded from the file URI in RGB_565; anything else
                    // is read as a video frame at the options' duration.
                    frame = "image".equals(options.getName())
                            ? BitmapUtils.decodeUriScaledWithConfig(mContext, size, size,
                                    PathUtils.getFileUri(mContext, options.getTag()), Bitmap.Config.RGB_565)
                            : loadLocalBitmap(options.getTag(), options.getDuration(), size, size);
                }
            } catch (Throwable t) {
                failure = t;
            }
            // The key is freed before the callback, so the same frame can be requested again; the
            // frame is cached even when the options did not ask for cache reads.
            pending.remove(pendingKey);
            if (frame != null) {
                BitmapCache.INSTANCE.put(options, frame);
            }
            final Bitmap result = frame;
            final Throwable error = failure;
            if (listener != null) {
                mainHandler.post(() -> {
                    if (result != null) {
                        listener.onResourceReady(options, result);
                    } else {
                        listener.onLoadFailed(options, error);
                    }
                });
            }
        });
        return null;
    }

    public Bitmap loadBitmap(Context context, ImageLoadOptions options, ImageLoadListener listener) {
        return load(context, options, listener);
    }

    public Bitmap loadFrame(Context context, ImageLoadOptions options, ImageLoadListener listener) {
        return load(context, options, listener);
    }

    /** Drops a load not started yet. */
    public void cancel(ImageLoadOptions options, boolean interrupt) {
        // Removes only the pending key, so a decode already running finishes and still calls back;
        // interrupt is not used.
        if (options != null) {
            pending.remove(options.getTag() + "@" + options.getDuration());
        }
    }

    /** Reads the clip's first frame into the cache. */
    public void preload(VideoClip clip, int width, int height) {
        loadImage(clip, width, height, null);
    }

    public static ThumbnailLoader getInstance(Context context) {
        // The first call creates the instance with its context, and later contexts are ignored.
        if (instance == null) {
            instance = new ThumbnailLoader(context);
        }
        return instance;
    }

    private String buildCacheKey(MediaItem mediaItem) {
        // The key is the file path resolved from the URI, then a decoded string, then the item's
        // name.
        String pathKey = PathUtils.getPath(mContext, mediaItem.getUri());
        return pathKey + StringDecoder2.decode("", "") + mediaItem.getName();
    }

    /**
     * Loads through the base loader with a listener that only logs progress and errors and asks
     * for RGB_565.
     */
    public static void load(Context context, Object data, int width, int height) {
        ThumbnailLoader.getInstance(context).loadImage(data, width, height, new BaseImageLoader.LoadListener2() {
            @Override
            public void onStart() {
                Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }

            @Override
            public void onCacheHit(Object key) {
                Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + key);
            }

            @Override
            public void onLoaded(Object key, BitmapDrawable drawable) {
                Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + key);
            }

            @Override
            public void onError(Throwable t) {
                Logger3.error(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), t);
            }

            @Override
            public Bitmap.Config getConfig() {
                return Bitmap.Config.RGB_565;
            }
        });
    }

    @Override
    protected String getCacheKey(Object data) {
        // Media items with a URI are keyed by path and name; everything else uses the base key.
        if (data instanceof MediaItem && ((MediaItem) data).getUri() != null) {
            return this.buildCacheKey((MediaItem) data);
        }
        return super.getCacheKey(data);
    }

    @Override
    protected Bitmap loadFallback(Object data, int width, int height, BaseImageLoader.LoadListener2 listener2) {
        return null;
    }

    @Override
    protected Bitmap loadBitmap(Object data, int width, int height, BaseImageLoader.LoadListener2 listener2) {
        // Only video clips with a content URI are decoded. Images use the listener's config, or
        // RGB_565 by default, and videos yield the frame at the clip's start time.
        if (!(data instanceof VideoClip)) {
            return null;
        }
        VideoClip item = (VideoClip) data;
        if (item.getContentUri(this.mContext) == null) {
            return null;
        }
        String filePath2 = PathUtils.getPath(this.mContext, item.getContentUri(this.mContext));
        long startTimeMs = item.getStartTime();
        if (item.isImage()) {
            return BitmapUtils.decodeUriScaledWithConfig(this.mContext, width, height, item.getContentUri(this.mContext), (listener2 == null || listener2.getConfig() == null) ? Bitmap.Config.RGB_565 : listener2.getConfig());
        }
        return this.loadLocalBitmap(filePath2, startTimeMs, width, height);
    }
}
