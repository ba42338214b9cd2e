/*
 * Preloads drawable Uris for a list of frame keys on a background scheduler through BitmapLoader3.
 * Each key is looked up by class name in resourceInfos. Plain names become one Uri each, and
 * name/count pairs expand through DisplayUtils2.drawableUris. preload copies the key list, creates
 * the loader lazily on the calling thread, runs the loading on the IO scheduler and reports start,
 * error and finish on the main thread through log lines. cancel passes on to the same loader.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceInfoPreloader {

    private final String TAG = "ResourceInfoLoader";
    private final ResourceCache cache = new ResourceCache();
    /**
     * The list findResourceInfo searches in order.
     */
    private final List<ClassDescriptor> resourceInfos = new ArrayList<>();
    /**
     * Created on first preload and reused by later ones and by cancel.
     */
    private BitmapLoader3 preloader;


    /**
     * The constructor is private, so this is the only instance that can be created.
     */
    public static final ResourceInfoPreloader INSTANCE = new ResourceInfoPreloader();

    private ResourceInfoPreloader() {
    }


    /**
     * Linear search that returns the first entry whose className equals the key, or null.
     * TextUtils.equals treats two nulls as equal.
     */
    public ClassDescriptor findResourceInfo(String key) {
        for (ClassDescriptor resourceInfo : resourceInfos) {
            if (TextUtils.equals(key, resourceInfo.className)) {
                return resourceInfo;
            }
        }
        return null;
    }

    public void preload(Context context, List<FrameData2> keys) {
        // An empty list returns before a loader is created or a task is started.
        if (keys.isEmpty()) {
            return;
        }
        // The background task works on this copy, so later changes to the caller's list do not
        // affect it.
        final List<FrameData2> copyKeys = new ArrayList<>(keys);
        if (preloader == null) {
            preloader = new BitmapLoader3(context);
        }
        // Loading runs on the IO scheduler and the callbacks run on the main thread. An exception
        // thrown while loading reaches onPreloadError instead of the caller.
        TaskChain.fromCallable(() -> preloadInBackground(context, copyKeys))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .doOnSubscribe(callback -> onPreloadStart(callback))
                .subscribe(
                        result -> onPreloadResult(result),
                        error -> onPreloadError(error),
                        () -> onPreloadFinished()
                );
    }

    private Boolean preloadInBackground(Context context, List<FrameData2> keys) {
        return preloadUris(context, keys);
    }

    private void onPreloadStart(Callback callback) {
        Logger3.debug(TAG, "pre cache image started");
    }

    /**
     * The result is always true and is ignored.
     */
    private static void onPreloadResult(Boolean result) {

    }

    private void onPreloadError(Throwable e) {
        Logger3.error(TAG, "pre cache image exception", e);
    }

    private void onPreloadFinished() {
        Logger3.debug(TAG, "pre cache image finished");
    }

    /**
     * Does nothing before the first preload has created the loader.
     */
    public void cancel() {
        if (preloader != null) {
            preloader.cancel();
        }
    }

    /**
     * Returns true once every Uri has been passed to the loader. Failures come through as
     * exceptions, not as a false result.
     */
    private boolean preloadUris(Context context, List<FrameData2> keys) {
        List<Uri> uris = collectUris(context, keys);
        for (Uri uri : uris) {
            preloader.load(context, uri);
        }
        return true;
    }

    private List<Uri> collectUris(Context context, List<FrameData2> keys) {
        List<Uri> uris = new ArrayList<>();
        for (FrameData2 key : keys) {
            // Uris are kept in key order, and duplicate keys give duplicate Uris.
            uris.addAll(resolveUris(context, key));
        }
        return uris;
    }

    private List<Uri> resolveUris(Context context, FrameData2 key) {
        List<Uri> uris = new ArrayList<>();
        // A key with no matching resource info yields an empty list instead of an error.
        ClassDescriptor resourceInfo = INSTANCE.findResourceInfo(key.getKey());
        if (resourceInfo != null) {
            // names and items are each optional; a null one is skipped.
            if (resourceInfo.names != null) {
                for (String name : resourceInfo.names) {
                    uris.add(DisplayUtils2.drawableUri(context, name));
                }
            }
            if (resourceInfo.items != null) {
                for (NameCount nameCount : resourceInfo.items) {
                    uris.addAll(DisplayUtils2.drawableUris(context, nameCount.name, nameCount.count));
                }
            }
        }
        return uris;
    }


}
