package unnamed;

import android.content.Context;

/** The video editor's preview got a new size: the editor's preview rectangle follows it. */
public class VideoSizeListener implements ServiceManager.Listener {
    private final Context context;
    private final boolean forDraw;

    public VideoSizeListener(Context context, boolean forDraw) {
        this.context = context;
        this.forDraw = forDraw;
    }

    @Override
    public void onRenderSizeChanged(ServiceManager manager, int renderWidth, int renderHeight) {
        if (renderWidth > 0 && renderHeight > 0) {
            Bounds.previewRect.set(0, 0, renderWidth, renderHeight);
        }
    }
}
