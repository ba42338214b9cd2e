/*
 * Links image-load tasks (AsyncResult) to ImageViews and builds string keys from ImageLoadOptions.
 * A view points to its task through a WeakTargetDrawable set as its drawable. A task carries its
 * ImageLoadOptions as data, and that object's target is the view. The getters walk these links in
 * either direction and return null at any broken link. The key builders join the tag, duration and
 * other fields with a decoded separator.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

public class ImageTaskUtils {
    private static final String TAG = StringDecoder2.a("", "");

    /**
     * Returns the view only if the drawable on the task's target still points back to this same
     * task. A view that has since been given another load therefore yields null.
     */
    public static ImageView getCurrentImageView(AsyncResult<?> task) {
        ImageView viewFromTask = getViewFromTask(task);
        AsyncResult<?> taskFromView = getTaskFromView(viewFromTask);
        if (taskFromView != null) {
            Object data = taskFromView.getData();
            if (data instanceof ImageLoadOptions) {
                viewFromTask = ((ImageLoadOptions) data).getTarget();
            }
        }
        if (task == taskFromView) {
            return viewFromTask;
        }
        return null;
    }

    public static AsyncResult<?> getTaskFromView(ImageView view) {
        if (view != null) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof WeakTargetDrawable) {
                return ((WeakTargetDrawable) drawable).getTarget();
            }
        }
        return null;
    }

    public static String getCacheKey(ImageLoadOptions request) {
        String t = request.getTag();
        if (!request.isCircular()) {
            // Duration is floored to a multiple of 330000, so 1000000 becomes 990000 and nearby
            // durations share a key. Circular requests use only the tag.
            t += StringDecoder2.a("", "") + ((request.getDuration() / 330000L) * 330000L);
        }
        return t;
    }

    public static String buildRoundedKey(String prefix, long duration) {
        return prefix + StringDecoder2.a("", "") + ((duration / 330000L) * 330000L);
    }

    public static String getKey(ImageLoadOptions request) {
        return request.getTag();
    }

    public static ImageView getViewFromTask(AsyncResult<?> task) {
        if (task != null) {
            Object data = task.getData();
            if (data instanceof ImageLoadOptions) {
                return ((ImageLoadOptions) data).getTarget();
            }
        }
        return null;
    }

    public static String getRawCacheKey(ImageLoadOptions request) {
        String t = request.getTag();
        if (!request.isCircular()) {
            t += StringDecoder2.a("", "") + request.getDuration();
        }
        return t;
    }

    public static String buildKey(String prefix, long duration) {
        return prefix + StringDecoder2.a("", "") + duration;
    }

    /**
     * Returns the last separator-delimited field parsed as a boolean. Boolean.parseBoolean gives
     * true only for "true" in any case, so a null or empty key, or any other trailing text, yields
     * false.
     */
    public static boolean parseTrailingBoolean(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        String[] split = key.split(StringDecoder2.a("", ""));
        if (split.length < 1) {
            return false;
        }
        return Boolean.parseBoolean(split[split.length - 1]);
    }

    public static ImageLoadOptions getRequestFromTask(AsyncResult<?> task) {
        if (task == null) {
            return null;
        }
        Object data = task.getData();
        if (data instanceof ImageLoadOptions) {
            return (ImageLoadOptions) data;
        }
        return null;
    }

    public static ImageLoadOptions getRequestFromView(ImageView view) {
        return getRequestFromTask(getTaskFromView(view));
    }

    public static String buildFullKey(ImageLoadOptions request) {
        return request.getTag()
                + StringDecoder2.a("", "") + request.getDuration()
                + StringDecoder2.a("", "") + request.getPriority()
                + StringDecoder2.a("", "") + request.getErrorResId()
                + StringDecoder2.a("", "") + request.isUseCache();
    }
}
