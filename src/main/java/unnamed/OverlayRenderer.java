package unnamed;

import android.content.Context;
import android.view.View;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

/**
 * On every frame the player shows, brings the items laid over the video (texts, stickers, picture in
 * picture) to the frame's time and redraws the overlay view.
 */
public class OverlayRenderer extends Listener2<FrameTimeRequest, Void> {
    private final GraphicsItemStore itemStore;
    private final View overlayView;

    public OverlayRenderer(Context context, View overlayView) {
        this.itemStore = GraphicsItemStore.getInstance(context);
        this.overlayView = overlayView;
    }

    @Override
    public Void apply(FrameTimeRequest request) {
        if (request == null) {
            return null;
        }
        for (GraphicItem item : itemStore.getItems()) {
            if (item instanceof BaseSticker) {
                ((BaseSticker) item).setCurrentTime(request.timeUs);
            }
        }
        if (overlayView != null) {
            overlayView.postInvalidate();
        }
        return null;
    }
}
