package unnamed;

import android.content.Context;

/**
 * The image editor's canvas got a new size: the preview rectangle follows it. The pictures are laid
 * out again by the editor's presenter (CropEditorPresenter watches the same area and fits its crop
 * rect of the chosen ratio in it).
 */
public class ImageSizeListener implements ServiceManager.Listener {
    private final Context context;
    private final boolean forDraw;

    public ImageSizeListener(Context context, boolean forDraw) {
        this.context = context;
        this.forDraw = forDraw;
    }

    @Override
    public void onRenderSizeChanged(ServiceManager manager, int renderWidth, int renderHeight) {
        if (renderWidth <= 0 || renderHeight <= 0) {
            return;
        }
        Bounds.previewRect.set(0, 0, renderWidth, renderHeight);
    }
}
