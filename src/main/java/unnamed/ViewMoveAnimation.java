package unnamed;

import androidx.core.view.ViewCompat;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

public class ViewMoveAnimation extends ViewAnimationTask {
    /**
     * The Log tag.
     */
    private static final String LOG_TAG = StringDecoder2.a("", "");
    /**
     * The Item store.
     */
    private GraphicsItemStore manager;
    /**
     * The Listener.
     */
    private CollageLayer listener;

    /**
     * The View.
     */
    private View overlayView;
    /**
     * The Matrix.
     */
    private Matrix matrix = new Matrix();
    /**
     * The current bounds of the moved item.
     */
    private RectF currentRect = new RectF();
    /**
     * The target bounds.
     */
    private RectF targetRect = new RectF();
    /**
     * The Pivot x.
     */
    private float pivotX;
    /**
     * The Pivot y.
     */
    private float pivotY;

    /**
     * The Start item.
     */
    private ClipImageItem sourceItem;
    /**
     * The Hold item.
     */
    private BlurredPathItem targetItem;

    /**
     * The Is offset applied.
     */
    private boolean offsetApplied = false;


    /**
     * Instantiates a new View move animation.
     *
     * @param context    the context
     * @param view       the view
     * @param viewToMove the view to move
     * @param startItem  the start item
     * @param holdItem   the hold item
     */
    public ViewMoveAnimation(Context context, View view, View viewToMove, ClipImageItem startItem, BlurredPathItem holdItem) {
        super(view, holdItem.getRelativeScale(), startItem.getRelativeScale(), startItem.getClipBounds().centerX(), startItem.getClipBounds().centerY());
        pivotX = holdItem.getClipBounds().centerX();
        pivotY = holdItem.getClipBounds().centerY();
        this.overlayView = viewToMove;
        this.sourceItem = startItem;
        this.targetItem = holdItem;
        targetRect.set(startItem.getClipBounds());
        currentRect.set(holdItem.getClipBounds());
        manager = GraphicsItemStore.getInstance(context.getApplicationContext());
        listener = manager.getCollage();
    }

    @Override
    protected int getDuration() {
        return 300;
    }

    @Override
    public void run() {
        if (!ItemUtils.isCropItem(targetItem) || view == null || overlayView == null || !ItemUtils.isMediaItem(sourceItem)) {
            return;
        }
        matrix.reset();
        float interpolatedProgress = getInterpolatedProgress();
        // scale relative to the item's current scale
        float targetScale = (startX + (startY - startX) * interpolatedProgress) / targetItem.getRelativeScale();
        if (!offsetApplied) {
            // center the target rectangle once in the animated view
            float offsetX = (view.getWidth() - overlayView.getWidth()) / 2.0f;
            float offsetY = (view.getHeight() - overlayView.getHeight()) / 2.0f;
            offsetApplied = true;
            targetRect.offset(offsetX, offsetY);
        }
        RectF itemRectangle = targetItem.getClipBounds();

        // interpolated move of the item center towards the target center
        float deltaX = (targetRect.centerX() - pivotX) * interpolatedProgress - (itemRectangle.centerX() - pivotX);
        float deltaY = (targetRect.centerY() - pivotY) * interpolatedProgress - (itemRectangle.centerY() - pivotY);

        targetItem.translate(deltaX, deltaY);
        targetItem.scaleBy(targetScale, itemRectangle.centerX(), itemRectangle.centerY());
        currentRect.offset(deltaX, deltaY);
        matrix.postScale(targetScale, targetScale, itemRectangle.centerX(), itemRectangle.centerY());
        RectF tmp = new RectF();
        matrix.mapRect(tmp, currentRect);

        currentRect.set(tmp);
        targetItem.getClipBounds().set(tmp);

        if (interpolatedProgress < 1.0f) {
            AnimationUtils2.postAnimation(view, this);
        }

        if (interpolatedProgress >= 1.0f) {
            manager.commitItem(targetItem);
            if (listener != null) {
                listener.setSelectedItem(null);
            }
            ViewCompat.postInvalidateOnAnimation(overlayView);
            Logger3.log(LOG_TAG, StringDecoder2.a("", ""));
        }
        ViewCompat.postInvalidateOnAnimation(view);

    }
}
