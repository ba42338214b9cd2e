package unnamed;

import android.content.Context;
import android.graphics.Rect;

/** The image editor's canvas got a new size: its items are laid out again for it. */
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
        ItemResizer.create(context, null).updateLayout(new Rect(0, 0, renderWidth, renderHeight), forDraw);
    }
}
