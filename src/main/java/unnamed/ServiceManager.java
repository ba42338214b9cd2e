package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the size of the editors' render area (the view the image or the video is drawn in) and
 * computes the preview rectangle of an aspect ratio inside it. Views are watched through
 * {@link #addLayoutListener}; size changes go to the {@link Listener}s.
 */
public class ServiceManager {

    private static final String TAG = StringDecoder2.decode("", "");

    /** Told when the render area changes size. */
    public interface Listener {
        void onRenderSizeChanged(ServiceManager manager, int renderWidth, int renderHeight);
    }

    /** Told when a watched view is laid out again. */
    public interface LayoutListener {
        void onLayoutChanged(ServiceManager manager, int width, int height);
    }

    private static volatile ServiceManager instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Map<LayoutListener, Watch> watches = new HashMap<>();
    private int renderWidth;
    private int renderHeight;
    private Context appContext;

    private ServiceManager() {
    }

    public static ServiceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        if (instance.appContext == null && context != null) {
            instance.appContext = context.getApplicationContext();
        }
        return instance;
    }

    public static ServiceManager get(Context context) {
        return getInstance(context);
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            if (renderWidth > 0 && renderHeight > 0) {
                listener.onRenderSizeChanged(this, renderWidth, renderHeight);
            }
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Watches the view: each new layout size becomes the render size and goes to the listener. */
    public void addLayoutListener(View view, LayoutListener listener) {
        if (view == null || listener == null) {
            return;
        }
        removeLayoutListener(listener);
        Watch watch = new Watch(view, listener);
        watches.put(listener, watch);
        view.addOnLayoutChangeListener(watch);
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            watch.update(view);
        }
    }

    public void removeLayoutListener(LayoutListener listener) {
        Watch watch = watches.remove(listener);
        if (watch != null) {
            watch.view.removeOnLayoutChangeListener(watch);
        }
    }

    public void setRenderSize(int width, int height) {
        if (width == renderWidth && height == renderHeight) {
            return;
        }
        renderWidth = width;
        renderHeight = height;
        Logger3.debug(TAG, StringDecoder2.decode("", "") + width + StringDecoder2.decode("", "") + height);
        for (Listener listener : listeners) {
            listener.onRenderSizeChanged(this, width, height);
        }
    }

    /** The render area's size, as setRenderSize last stored it (0 x 0 before it is measured). */
    public Size2 getRenderSize() {
        return new Size2(renderWidth, renderHeight);
    }

    /**
     * The largest rectangle of the given aspect ratio (width / height), centred in the render area.
     * Before the area is measured (an editor lays its pictures out as it opens), the screen less
     * its status bar stands for it; the first layout then gives the real size.
     */
    public Rect getPreviewRect(float ratio) {
        int width = renderWidth;
        int height = renderHeight;
        if ((width <= 0 || height <= 0) && appContext != null) {
            width = DeviceInfo3.getMinScreenDimension(appContext);
            height = DeviceInfo3.getMaxScreenDimension(appContext) - DeviceInfo3.getStatusBarHeight(appContext);
        }
        if (width <= 0 || height <= 0 || ratio <= 0 || Float.isNaN(ratio)) {
            return new Rect(0, 0, Math.max(width, 0), Math.max(height, 0));
        }
        int w = width;
        int h = Math.round(w / ratio);
        if (h > height) {
            h = height;
            w = Math.round(h * ratio);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    public Rect computeRect(float ratio) {
        return getPreviewRect(ratio);
    }

    /** Forgets the render size (a new editor session measures again). */
    public void reset() {
        renderWidth = 0;
        renderHeight = 0;
    }

    /** Drops the listeners and the watched views. */
    public void clear() {
        listeners.clear();
        for (Watch watch : watches.values()) {
            watch.view.removeOnLayoutChangeListener(watch);
        }
        watches.clear();
    }

    /** Ends the session: no listeners, no size. */
    public void stop() {
        clear();
        reset();
    }

    public void release() {
        stop();
    }

    private class Watch implements View.OnLayoutChangeListener {
        final View view;
        final LayoutListener listener;

        Watch(View view, LayoutListener listener) {
            this.view = view;
            this.listener = listener;
        }

        void update(View v) {
            int width = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
            int height = v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
            setRenderSize(width, height);
            listener.onLayoutChanged(ServiceManager.this, width, height);
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                update(v);
            }
        }
    }
}
