/*
 * Preview surface built on a TextureView whose output is its SurfaceTexture. createView inflates
 * the layout behind the parent's other children and forwards texture availability, size changes
 * and destruction to the base class size methods. onSurfaceChanged resizes the texture buffer to
 * the surface size. cancelPending, bracketed by the base pendingTask, scales the view on the UI
 * thread so the surface's aspect fills the view.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

public class TextureViewPreview extends PreviewView<TextureView, SurfaceTexture> {
    private View container;

    public TextureViewPreview(Context context, ViewGroup container, Callback callback) {
        super(context, container, callback);
    }

    @Override
    public Class<SurfaceTexture> getOutputClass() {
        return SurfaceTexture.class;
    }

    @Override
    @TargetApi(15)
    public void onSurfaceChanged(int width, int height, boolean isLandscape) {
        super.onSurfaceChanged(width, height, isLandscape);
        // The texture exists only after onSurfaceTextureAvailable; before that, only the base
        // class records the new size. setDefaultBufferSize needs API 15.
        if (getView().getSurfaceTexture() != null) {
            getView().getSurfaceTexture().setDefaultBufferSize(width, height);
        }
    }

    @Override
    public boolean needsRecreate() {
        return true;
    }

    @Override
    public SurfaceTexture getOutput() {
        return getView().getSurfaceTexture();
    }

    @Override
    protected TextureView createView(Context context, ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.texture_view, parent, false);
        final TextureView view = (TextureView) root.findViewById(R.id.texture_view);
        // Index 0 puts the preview beneath the parent's other children.
        parent.addView(root, 0);
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                setViewSize(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                resetSize();
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                updateSize(width, height);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        this.container = root;
        return view;
    }

    @Override
    protected void cancelPending() {
        pendingTask.start();
        getView().post(new Runnable() {
            @Override
            public void run() {
                // A zero dimension means a size is not known yet, so the task ends without
                // scaling.
                if (surfaceHeight == 0 || surfaceWidth == 0 || viewHeight == 0 || viewWidth == 0) {
                    pendingTask.end(null);
                    return;
                }

                float sx = 1f, sy = 1f;
                AspectRatio viewRatio = AspectRatio.of(viewWidth, viewHeight);
                AspectRatio sufaceRatio = AspectRatio.of(surfaceWidth, surfaceHeight);
                // Only one axis grows. When the view's ratio is the larger, sy = view / surface;
                // otherwise sx = surface / view. For ratios 1.5 and 1.2, sy becomes 1.25 and sx
                // stays 1.
                if (viewRatio.getValue() >= sufaceRatio.getValue()) {
                    sy = viewRatio.getValue() / sufaceRatio.getValue();
                } else {
                    sx = sufaceRatio.getValue() / viewRatio.getValue();
                }

                getView().setScaleX(sx);
                getView().setScaleY(sy);
                // ready is set when either axis is stretched by more than 2 percent.
                ready = sx > 1.02f || sy > 1.02f;
                log.track(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), sx);
                log.track(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), sy);
                pendingTask.end(null);
            }
        });
    }
}
