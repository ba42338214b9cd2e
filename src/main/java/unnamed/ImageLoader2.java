/*
 * Abstract loader that fills an ImageView with a bitmap. It tries the memory cache of DiskCache2
 * first, then the disk cache, and then the subclass's decodeBitmap on a background executor. Each
 * pending load is a BitmapWorkerTask tied to its view by an AsyncDrawable set as the view's
 * placeholder. A newer request for the same view can find and cancel the older task, and a
 * finished task draws only if its view still points to it. Workers wait on pauseWorkLock while
 * pauseWork is set; setPauseWork(false) and each onPostExecute wake them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public abstract class ImageLoader2 {
    private static final String logTag = StringDecoder2.decode("", "");
    protected Context context;
    private boolean fadeInEnabled = true;
    /**
     * When set, workers skip the disk and decode steps and return null, and onCancelled drops any
     * result.
     */
    private boolean exitTasksEarly = false;
    /**
     * Bitmap placed in each AsyncDrawable as the placeholder while its task runs.
     */
    protected Bitmap loadingBitmap;
    /**
     * Set by setLoadingImage and used as the view background behind the fade-in transition.
     */
    private Drawable errorDrawable;
    protected Resources resources;
    /**
     * Workers read this only while holding pauseWorkLock.
     */
    protected boolean pauseWork = false;
    /**
     * Monitor for pauseWork: workers wait on it, and setPauseWork and onPostExecute notify it.
     */
    private final Object pauseWorkLock = new Object();

    protected ImageLoader2(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    /**
     * Returns false when the view already runs a task for equal data, so the caller starts no
     * duplicate. Otherwise it cancels any other task bound to the view, clears the view's drawable
     * and returns true. A view with no AsyncDrawable also gives true. Example: reloading the same
     * data object while its task runs returns false and leaves that task running.
     */
    public static boolean cancelPotentialWork(Object data, ImageView imageView, boolean notify) {
        BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            Object obj = bitmapWorkerTask.data;
            if (obj != null && obj.equals(data)) {
                return false;
            }
            imageView.setImageDrawable(null);
            bitmapWorkerTask.cancel(notify);
        }
        return true;
    }

    /**
     * Null for a null view, for a view whose drawable is not an AsyncDrawable, and when the weakly
     * held task has been collected.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * With fade-in, a 200 ms transition runs from a colour drawable built from a resource id to
     * the bitmap, while errorDrawable fills the background. Without fade-in the bitmap is set
     * directly. The listener hears onImageSet in both cases.
     */
    private void showImage(Object data, ImageView imageView, BitmapDrawable value, LoadListener2 loadListener) {
        if (this.fadeInEnabled) {
            Drawable[] drawables = {new ColorDrawable(this.resources.getColor(17170445)), value};
            TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
            imageView.setBackgroundDrawable(this.errorDrawable);
            imageView.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(200);
        } else {
            imageView.setImageDrawable(value);
        }
        if (loadListener != null) {
            loadListener.onImageSet(data, imageView, value);
        }
    }

    protected void flushCache() {
        DiskCache2.getInstance(this.context).flush();
    }

    /**
     * Runs command 3 off the calling thread, which CommandTask maps to closeCache.
     */
    public void clearCache() {
        new CommandTask().execute(3);
    }

    protected void closeCache() {
        DiskCache2.getInstance(this.context).close();
    }

    /**
     * Runs command 2, which CommandTask maps to trimCache.
     */
    public void stopCacheWork() {
        new CommandTask().execute(2);
    }

    protected void trimCache() {
        DiskCache2.getInstance(this.context).trim();
    }

    /**
     * The base key is String.valueOf(data). The same key must come out for a load and a later
     * lookup, or the memory cache misses.
     */
    protected String toKey(Object data) {
        return String.valueOf(data);
    }

    protected Executor getExecutor() {
        return BackgroundTask.EXECUTOR;
    }

    protected void flushDiskCache() {
        DiskCache2.getInstance(this.context).flushDisk();
    }

    public void loadImage(Object data, ImageView imageView, int width, int height) {
        loadImage(data, imageView, width, height, null);
    }

    /**
     * Null data is ignored and no callbacks run. A memory-cache hit is set at once on the calling
     * thread, with onLoadFromCache and then onImageSet. A miss starts a worker only if
     * cancelPotentialWork allows it. The AsyncDrawable must be set before the task runs, because
     * the task checks that the view still holds it.
     */
    public void loadImage(Object data, ImageView imageView, int width, int height, LoadListener2 loadListener) {
        if (data == null) {
            return;
        }
        if (loadListener != null) {
            loadListener.onLoadStarted(data, imageView);
        }
        BitmapDrawable cachedDrawable = DiskCache2.getInstance(this.context).getFromMemory(toKey(data));
        if (cachedDrawable != null) {
            if (loadListener != null) {
                loadListener.onLoadFromCache(data, imageView, cachedDrawable);
            }
            imageView.setImageDrawable(cachedDrawable);
            if (loadListener != null) {
                loadListener.onImageSet(data, imageView, cachedDrawable);
            }
        } else if (cancelPotentialWork(data, imageView, true)) {
            BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(data, imageView, width, height, loadListener);
            imageView.setImageDrawable(new AsyncDrawable(this.resources, this.loadingBitmap, bitmapWorkerTask));
            bitmapWorkerTask.executeOnExecutor(getExecutor(), new Void[0]);
        }
    }

    /**
     * Also clears pauseWork, so paused workers wake and see the new flag instead of staying
     * blocked.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    protected abstract Bitmap decodeBitmap(Object second, int width, int height, LoadListener2 loadListener);

    public void setFadeInEnabled(boolean enabled) {
        this.fadeInEnabled = enabled;
    }

    /**
     * The id is read as a colour resource. A failed lookup is swallowed and leaves the previous
     * errorDrawable.
     */
    public void setLoadingImage(int drawableId) {
        try {
            int color = this.resources.getColor(drawableId);
            this.errorDrawable = new ColorDrawable(color);
        } catch (Throwable unused) {
        }
    }

    /**
     * Setting false wakes every worker waiting in doInBackground. Setting true only affects tasks
     * that have not yet passed the wait loop.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (this.pauseWorkLock) {
            this.pauseWork = pauseWork;
            if (!pauseWork) {
                this.pauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Callbacks for one load. data is the object passed to loadImage; onLoadError is sent code -7
     * with its ResultCodes description.
     */
    public interface LoadListener2 {
        void onImageSet(Object data, ImageView iv, BitmapDrawable bitmapDrawable);

        void onLoadCancelled(Object data, ImageView iv, BitmapDrawable bitMapDrawable);

        void onLoadError(Object data, int errorCode, Object obj);

        void onLoadFinished(Object data, ImageView iv, BitmapDrawable drawable);

        void onLoadFromCache(Object data, ImageView iv, BitmapDrawable drawable);

        void onLoadStarted(Object data, ImageView iv);
    }

    // Runs a cache command in the background, selected by the first parameter.
    protected class CommandTask extends BackgroundTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            // Codes are 0 flushCache, 1 flushDiskCache, 2 trimCache and 3 closeCache; any other
            // value does nothing. params[0] must be an Integer, or the cast throws.
            int i = (Integer) params[0];
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        if (i == 3) {
                            ImageLoader2.this.closeCache();
                        }
                    } else {
                        ImageLoader2.this.trimCache();
                    }
                } else {
                    ImageLoader2.this.flushDiskCache();
                }
            } else {
                ImageLoader2.this.flushCache();
            }
            return null;
        }
    }

    /**
     * One load for one view. The view is held weakly, and a result is delivered only if the view
     * still maps back to this task.
     */
    protected class BitmapWorkerTask extends BackgroundTask<Void, Void, BitmapDrawable> {
        private Object data;
        private final WeakReference<ImageView> imageViewRef;
        private LoadListener2 listener;
        private int width;
        private int height;

        public BitmapWorkerTask(Object data, ImageView imageView, int width, int height, LoadListener2 loadListener) {
            this.data = data;
            this.listener = loadListener;
            this.width = width;
            this.height = height;
            this.imageViewRef = new WeakReference<>(imageView);
        }

        /**
         * Returns the view only if it is still alive and its current AsyncDrawable points to this
         * task. Once a newer load has replaced the drawable, this gives null and the older result
         * is dropped.
         */
        private ImageView getAttachedImageView() {
            ImageView imageView = this.imageViewRef.get();
            if (this == ImageLoader2.getBitmapWorkerTask(imageView)) {
                return imageView;
            }
            return null;
        }

        @Override
        protected BitmapDrawable doInBackground(Void... params) {
            Bitmap bitmap;
            String key = ImageLoader2.this.toKey(this.data);
            // The while loop checks the flag again after each wake, and cancellation ends the
            // wait. An interrupt is logged and the loop carries on.
            synchronized (ImageLoader2.this.pauseWorkLock) {
                while (ImageLoader2.this.pauseWork && !isCancelled()) {
                    try {
                        ImageLoader2.this.pauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        Logger3.log(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + e.getMessage());
                    }
                }
            }
            // The disk read is skipped when the task is cancelled, its view is gone or reassigned,
            // or exitTasksEarly is set. An OutOfMemoryError during the read counts as a miss.
            if (isCancelled() || getAttachedImageView() == null || ImageLoader2.this.exitTasksEarly) {
                bitmap = null;
            } else {
                try {
                    bitmap = DiskCache2.getInstance(ImageLoader2.this.context).getFromDisk(key);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    bitmap = null;
                }
            }
            // The same conditions are checked again because they may have changed during the disk
            // read. A null decode leaves bitmap null.
            if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !ImageLoader2.this.exitTasksEarly) {
                try {
                    Bitmap tempBitmap = ImageLoader2.this.decodeBitmap(this.data, this.width, this.height, listener);
                    if (tempBitmap != null) {
                        bitmap = tempBitmap;
                    }
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                BitmapDrawable drawable;
                // The drawable type depends on ThumbnailSizer.usePlainDrawable. Either way it is
                // put in the cache under the key the lookup used, before it is returned.
                if (ThumbnailSizer.usePlainDrawable()) {
                    Resources resources = ImageLoader2.this.resources;
                    drawable = new BitmapDrawable(resources, bitmap);
                } else {
                    drawable = new TrackedBitmapDrawable(ImageLoader2.this.resources, bitmap);
                }
                DiskCache2.getInstance(ImageLoader2.this.context).put(key, drawable);
                return drawable;
            }
            return null;
        }

        @Override
        protected void onPostExecute(BitmapDrawable drawable) {
            super.onPostExecute(drawable);
            ImageView attachedImageView = getAttachedImageView();
            if (drawable != null && attachedImageView != null) {
                ImageLoader2.this.showImage(this.data, attachedImageView, drawable, this.listener);
            }
            LoadListener2 loadListener = this.listener;
            if (loadListener != null) {
                loadListener.onLoadFinished(this.data, this.imageViewRef.get(), drawable);
            }
            synchronized (ImageLoader2.this.pauseWorkLock) {
                ImageLoader2.this.pauseWorkLock.notifyAll();
            }
        }

        @Override
        protected void onCancelled(BitmapDrawable drawable) {
            if (isCancelled() || ImageLoader2.this.exitTasksEarly) {
                drawable = null;
            }
            ImageView attachedImageView = getAttachedImageView();
            if (this.listener != null && attachedImageView != null) {
                this.listener.onLoadCancelled(this.data, attachedImageView, drawable);
            }
            if (drawable != null && attachedImageView != null) {
                ImageLoader2.this.showImage(this.data, attachedImageView, drawable, this.listener);
            }
            if (this.listener != null && BitmapUtils.isUsable(drawable)) {
                this.listener.onLoadFromCache(this.data, attachedImageView, drawable);
            }
            if (drawable == null && this.listener != null) {
                if (attachedImageView != null) {
                    this.listener.onLoadError(this.data, -7, ResultCodes.describe(-7));
                } else {
                    onPostExecute(null);
                }
            }
        }
    }

    /**
     * Placeholder drawable that links a view to its running task. The task is held weakly, so
     * getBitmapWorkerTask returns null once the task has been collected.
     */
    protected static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> taskReference;

        public AsyncDrawable(Resources resources, Bitmap bitmap, BitmapWorkerTask task) {
            super(resources, bitmap);
            this.taskReference = new WeakReference<>(task);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return this.taskReference.get();
        }
    }
}
