package unnamed;

import android.content.Context;

/**
 * The overlay of transform type 1: the item turns and scales about its centre, through the
 * square handles the base class lays inside the item.
 */
class RotateOverlayItem extends BaseOverlayItem {

    RotateOverlayItem(Context context, VideoOverlayView overlayView, int itemType) {
        super(context, overlayView, itemType);
    }

    @Override
    public int getMaskTextureId() {
        return -1;
    }
}
