/*
 * Loads an image path into a clip item off the main thread and reports progress through a
 * Callback. applyCrop checks the path, the item and the collage synchronously and returns false
 * without starting work if any check fails. Otherwise it calls onStart, runs the load on the IO
 * scheduler and delivers onResult on the main scheduler. The collage looked up at construction is
 * looked up again lazily if it was null.
 */
package unnamed;

import android.content.Context;

import com.milelia.screenrecorder.gui.filter.ISCropFilter;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

public class ImageCropTask {
    private static final String LOG_TAG = StringDecoder2.get("", "");
    private Context context;
    private Callback listener;
    private CollageLayer repository;

    /**
     * A null context or callback is rejected here, so later code uses both without checks; the
     * collage may still be null after this.
     */
    private ImageCropTask(Context context, Callback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException(StringDecoder2.get("", ""));
        }
        this.context = context;
        this.listener = callback;
        this.repository = GraphicsItemStore.getInstance(context).getCollage();
    }

    public static ImageCropTask create(Context context, Callback callback) {
        return new ImageCropTask(context, callback);
    }

    /**
     * Returns true only when the background load was scheduled; the load outcome arrives later
     * through onResult. onFailure fires only for a non-image path, not for the other early exits.
     */
    public boolean applyCrop(ClipImageItem clipImageItem, String str) {
        if (!BitmapUtils.isImageFile(this.context, str)) {
            this.listener.onFailure();
            Logger3.log(LOG_TAG, StringDecoder2.get("", ""));
            return false;
        } else if (!ItemUtils.isMediaItem(clipImageItem)) {
            Logger3.log(LOG_TAG, StringDecoder2.get("", ""));
            return false;
        } else {
            if (this.repository == null) {
                this.repository = GraphicsItemStore.getInstance(this.context).getCollage();
            }
            if (this.repository == null) {
                Logger3.log(LOG_TAG, StringDecoder2.get("", ""));
                return false;
            }
            this.listener.onStart();
            TaskChain.execute(new Subscribable<Boolean>() {
                @Override
                public void subscribe(Emitter<Boolean> emitter) {
                    clipImageItem.initContent();
                    clipImageItem.setPath(str);
                    boolean z = false;
                    try {
                        clipImageItem.setCropFilter(new ISCropFilter());
                        z = clipImageItem.load();
                        Logger3.log(StringDecoder2.get("", ""), StringDecoder2.get("", "") + z);
                    } catch (OutOfMemoryError e) {
                        clipImageItem.initContent();
                        System.gc();
                        Logger3.log(StringDecoder2.get("", ""), StackTraces.stackTraceToString(e));
                        if (!z) {
                            z = clipImageItem.load();
                        }
                        Logger3.log(StringDecoder2.get("", ""), StringDecoder2.get("", "") + z);
                    }
                    if (z) {
                        ImageCropTask.this.repository.ensureOverlayTarget();
                    }
                    // A false load becomes an error, and the error consumer maps it to
                    // onResult(false), so the callback sees false in both failure paths.
                    if (z) {
                        emitter.onNext(z);
                    } else {
                        emitter.onError(new Exception(StringDecoder2.get("", "")));
                    }
                }
            }).subscribeOn(IoScheduler.getInstance()).observeOn(MainScheduler.getInstance()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean bool) {
                    ImageCropTask.this.listener.onResult(bool.booleanValue());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable th) {
                    ImageCropTask.this.listener.onResult(false);
                }
            }, new Task() {
                @Override
                public void run() {
                }
            });
            return true;
        }
    }

    public interface Callback {
        void onFailure();

        void onResult(boolean z);

        void onStart();
    }
}
