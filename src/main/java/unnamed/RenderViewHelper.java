/*
 * Works out where a video of a given width/height ratio sits in the preview area and passes size
 * changes of a bound VideoView on to listeners. bindView stores the view and its current size,
 * then adds a layout listener that updates the cached size and notifies the size listeners.
 * bindSurfaceView adds a SurfaceHolder callback that passes each surfaceChanged size to the
 * surface listeners. getPreviewRect fits the rectangle into the cached size and uses the
 * ViewportSizer's crop rect until a positive size is known. getFullPreviewRect prefers the view's
 * live size. Both binding methods share the listener lists with the add and remove methods.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.View;

import com.milelia.screenrecorder.video.mvp.view.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the editor's preview: the rectangle a video of a ratio takes in the preview area (fitted
 * and centred), and the preview view's size and surface changes, handed to the listeners.
 */
public class RenderViewHelper {
    /**
     * Fallback source of the preview rectangle, used only while no positive view size has been
     * recorded.
     */
    private final ViewportSizer sizer;
    private final List<VideoView.OnSizeChangedListener> sizeListeners = new ArrayList<>();
    private final List<VideoView.OnSurfaceSizeListener> surfaceListeners = new ArrayList<>();
    private VideoView view;
    /**
     * The last positive size seen from the bound view; zero until bindView or a layout pass
     * supplies one.
     */
    private int viewWidth;
    private int viewHeight;

    public RenderViewHelper(Context context) {
        this.sizer = new ViewportSizer(context, true);
    }

    /** The preview area taken by a video of this ratio (width / height), fitted and centred. */
    public Rect getPreviewRect(float ratio) {
        // Both sides must be positive. A view that is not yet laid out reports 0x0, and the
        // sizer's rectangle is used instead.
        if (viewWidth > 0 && viewHeight > 0) {
            return RectUtils.fitRect(new Rect(0, 0, viewWidth, viewHeight), ratio);
        }
        return sizer.getCropRect(ratio);
    }

    public Rect calculateRect(float ratio) {
        return getPreviewRect(ratio);
    }

    /** As getPreviewRect, over the whole of the preview view. */
    public Rect getFullPreviewRect(float ratio) {
        // Reads the view's current size rather than the cached one, so it reflects the latest
        // layout. When no view is bound, or it is unmeasured, this falls back to getPreviewRect.
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return RectUtils.fitRect(new Rect(0, 0, view.getWidth(), view.getHeight()), ratio);
        }
        return getPreviewRect(ratio);
    }

    public void bindView(final VideoView videoView, VideoView.OnSizeChangedListener listener) {
        // Stored, and the listener registered, even when videoView is null; a null view clears the
        // reference that getFullPreviewRect reads.
        this.view = videoView;
        addSizeListener(listener);
        if (videoView == null) {
            return;
        }
        // May be 0 if the view has not been laid out yet; the layout listener below fills in the
        // size later.
        viewWidth = videoView.getWidth();
        viewHeight = videoView.getHeight();
        videoView.addOnLayoutChangeListener((View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
            int width = right - left;
            int height = bottom - top;
            // Notifies only for a positive size that differs from the cached one. For example, a
            // relayout from 1080x1920 to 1080x1920 produces no callback, while a change to
            // 1920x1080 does.
            if (width > 0 && height > 0 && (width != viewWidth || height != viewHeight)) {
                viewWidth = width;
                viewHeight = height;
                // Iterates over a copy, so a listener can add or remove listeners during its
                // callback without a ConcurrentModificationException.
                for (VideoView.OnSizeChangedListener l : new ArrayList<>(sizeListeners)) {
                    l.onSizeChanged(videoView, width, height);
                }
            }
        });
    }

    public void bindSurfaceView(final VideoView videoView, VideoView.OnSurfaceSizeListener listener) {
        addSurfaceListener(listener);
        // The listener is already in the shared list, so it still hears surface changes from a
        // holder bound by another call.
        if (videoView == null || videoView.getSurfaceHolder() == null) {
            return;
        }
        videoView.getSurfaceHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Copy for the same reason as the size listeners: callbacks may change the list.
                for (VideoView.OnSurfaceSizeListener l : new ArrayList<>(surfaceListeners)) {
                    l.onSurfaceSizeChanged(videoView, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    public void addSizeListener(VideoView.OnSizeChangedListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener is called once per
        // change.
        if (listener != null && !sizeListeners.contains(listener)) {
            sizeListeners.add(listener);
        }
    }

    public void removeSizeListener(VideoView.OnSizeChangedListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        sizeListeners.remove(listener);
    }

    public void addSurfaceListener(VideoView.OnSurfaceSizeListener listener) {
        if (listener != null && !surfaceListeners.contains(listener)) {
            surfaceListeners.add(listener);
        }
    }

    public void removeSurfaceListener(VideoView.OnSurfaceSizeListener listener) {
        surfaceListeners.remove(listener);
    }
}
