/*
 * Mutable, chainable option set for one image load: every setter returns this. The target view,
 * listener and load callback are kept only through weak references, so their getters return null
 * once the referent is collected or when it was never set. equals and hashCode look only at tag
 * and duration, so options that differ in other settings count as the same key. clone is Object's
 * shallow copy, so copies share the weak references and the placeholder drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class ImageLoadOptions implements Cloneable {

    private WeakReference<ImageView> target;
    private WeakReference<ImageLoadListener> listener;
    private String tag;
    private String name;
    private long duration;
    private boolean centerCrop = false;
    private boolean useCache = true;
    private boolean preload = false;
    /**
     * Defaults to a transparent drawable, so loads have a placeholder unless one is set.
     */
    private Drawable placeholder = PlaceholderDrawables.transparentDrawable;
    private WeakReference<AsyncResult<?>> loadCallback;
    private boolean circular;
    private boolean animated;
    private int priority;
    private int errorResId;

    public boolean isPreload() {
        return preload;
    }

    public String getName() {
        // A null name is replaced by the empty string and stored, so later calls return that same
        // value.
        if (name == null) {
            name = "";
        }
        return name;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public ImageView getTarget() {
        return target != null ? target.get() : null;
    }

    public ImageTransformation getTransformation() {
        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public ImageLoadListener getListener() {
        return listener != null ? listener.get() : null;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageLoadOptions)) {
            return false;
        }
        ImageLoadOptions options = (ImageLoadOptions) obj;
        // Example: tag "a" with duration 0 equals another "a" with duration 0, even if one is
        // circular and the other is not.
        if (this.duration == options.duration && Objects.equals(this.tag, options.tag)) {
            result = true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects land in the same hash
        // bucket.
        return Objects.hash(tag, duration);
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public AsyncResult<?> getLoadCallback() {
        return loadCallback != null ? loadCallback.get() : null;
    }

    public long getDuration() {
        return duration;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isCircular() {
        return circular;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public ImageLoadOptions setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public ImageLoadOptions setCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
        return this;
    }

    @Override
    public String toString() {
        // Appends tag, duration, circular, priority, errorResId and animated, with a
        // StringDecoder2 piece before each and a closing brace at the end.
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder2.decode("", ""));
        builder.append(tag);
        builder.append(StringDecoder2.decode("", ""));
        builder.append(duration);
        builder.append(StringDecoder2.decode("", ""));
        builder.append(circular);
        builder.append(StringDecoder2.decode("", ""));
        builder.append(priority);
        builder.append(StringDecoder2.decode("", ""));
        builder.append(errorResId);
        builder.append(StringDecoder2.decode("", ""));
        builder.append(animated);
        builder.append("}");
        return builder.toString();
    }

    public ImageLoadOptions setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageLoadOptions setLoadCallback(AsyncResult<?> loadCallback) {
        // Only a weak reference is stored, so the caller must keep the callback reachable for
        // getLoadCallback to keep returning it; passing null makes the getter return null.
        this.loadCallback = new WeakReference<AsyncResult<?>>(loadCallback);
        return this;
    }

    public ImageLoadOptions setName(String name) {
        this.name = name;
        return this;
    }

    public ImageLoadOptions setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public ImageLoadOptions setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public ImageLoadOptions setErrorResId(int errorResId) {
        this.errorResId = errorResId;
        return this;
    }

    public ImageLoadOptions setDuration(long j) {
        this.duration = j;
        return this;
    }

    public ImageLoadOptions setCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    public ImageLoadOptions setTarget(ImageView target) {
        this.target = new WeakReference<>(target);
        return this;
    }

    public ImageLoadOptions setListener(ImageLoadListener listener) {
        this.listener = new WeakReference<>(listener);
        return this;
    }

    public ImageLoadOptions setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
