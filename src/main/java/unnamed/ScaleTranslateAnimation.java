/*
 * A short view animation that zooms a crop item about the centre of its clip bounds. On each frame
 * it interpolates a scale, applies it to the item and to a copy of its bounds, writes the mapped
 * bounds back into the item's clip bounds, and invalidates both views. The first frame also shifts
 * the bounds and the item's matrix by half the size difference between the view and the overlay.
 * The task keeps posting itself until the interpolated progress reaches 1. Nothing happens unless
 * the graphic item is a crop item, the item is a media item and both views are present.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

public class ScaleTranslateAnimation extends ViewAnimationTask {
    private static final String TAG = StringDecoder2.decode("", "");
    private View overlay;
    private ClipImageItem item;
    private BlurredPathItem graphicItem;
    /**
     * Reused on every frame: it is reset at the start of each run, so it never holds more than one
     * frame's scale.
     */
    private Matrix matrix = new Matrix();
    private boolean started = false;
    /**
     * A working copy of the item's clip bounds, taken at construction, offset once, then rescaled
     * on every frame.
     */
    private RectF bounds = new RectF();

    public ScaleTranslateAnimation(View view, View overlay, ClipImageItem item, BlurredPathItem graphicItem) {
        super(view, graphicItem.getRelativeScale(), graphicItem.getRelativeScale() * 1.3F, graphicItem.getClipBounds().centerX(), graphicItem.getClipBounds().centerY());
        this.overlay = overlay;
        this.item = item;
        this.graphicItem = graphicItem;
        this.bounds.set(graphicItem.getClipBounds());
    }

    @Override
    protected int getDuration() {
        return 200;
    }

    @Override
    public void run() {
        if (ItemUtils.isCropItem(this.graphicItem) && this.view != null && this.overlay != null && ItemUtils.isMediaItem(this.item)) {
            this.matrix.reset();
            float k = this.getInterpolatedProgress();
            // The interpolated value is divided by the item's current relative scale. For example,
            // with startX 1.0, startY 1.3, k 0.5 and a relative scale of 1.0, the result is (1.0 +
            // 0.3 × 0.5) / 1.0 = 1.15.
            float scale = (this.startX + (this.startY - this.startX) * k) / this.graphicItem.getRelativeScale();
            // The started flag makes the centring offset happen only once; repeating it would
            // shift the item again on every frame.
            if (!this.started) {
                this.started = true;
                float dx = (float) (this.view.getWidth() - this.overlay.getWidth()) / 2.0F;
                float dy = (float) (this.view.getHeight() - this.overlay.getHeight()) / 2.0F;
                Logger3.debug(TAG, StringDecoder2.decode("", "") + dx + StringDecoder2.decode("", "") + dy);
                this.bounds.offset(dx, dy);
                this.graphicItem.getMatrix().postTranslate(dx, dy);
                Logger3.debug(TAG, StringDecoder2.decode("", "") + this.bounds + StringDecoder2.decode("", "") + this.item.getClipBounds());
            }

            float dx1 = this.bounds.centerX();
            float dy1 = this.bounds.centerY();
            this.graphicItem.scaleBy(scale, dx1, dy1);
            this.matrix.postScale(scale, scale, dx1, dy1);
            RectF tempRect = new RectF();
            this.matrix.mapRect(tempRect, this.bounds);
            this.bounds.set(tempRect);
            this.graphicItem.getClipBounds().set(tempRect);
            this.view.postInvalidateOnAnimation();
            this.overlay.postInvalidateOnAnimation();
            // The frame at k = 1 is still applied before the task stops reposting.
            if (k < 1.0F) {
                AnimationUtils2.postOnAnimation(this.view, this);
            }
        }

    }
}
