/*
 * Turns touch gestures on a host view into drag-and-swap edits of clips inside a collage held by
 * the shared GraphicsItemStore. onDown schedules a delayed long-press task; if it fires while the
 * collage holds more than one item, the selected clip is locked, marked flipped, copied into a
 * BlurredPathItem added to the scene, and reported to the listener. onScroll moves the scene's
 * drag item and marks the clip under the finger, and onUp swaps the dragged clip with the one
 * under the finger, unlocks the collage and either removes the drag item or animates it back. The
 * longPressFired flag ties these steps together: onDown clears it, the task sets it, and onUp and
 * resetGroupState read it.
 */
package unnamed;

import androidx.core.view.MotionEventCompat;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;

public class SelectionGestureHandler
{
    private static final String TAG = StringDecoder2.decode("", "");
    private SelectionListener listener;
    private GraphicsItemStore scene;
    private View hostView;
    private View overlayView;
    private Context context;
    private ClipImageItem selectedItem;
    /**
     * Captured at construction and filled again in onDown if it was null then, so gestures may see
     * a collage created after the handler.
     */
    private CollageLayer groupItem;
    /**
     * Set by the long-press task before its own checks run, so it is true after any timeout even
     * when nothing was lifted.
     */
    private boolean longPressFired = false;
    private Runnable longPressTask;

    private SelectionGestureHandler(Context context, View hostView, SelectionListener listener)
    {
        // Rejects missing collaborators up front; later methods still check hostView and listener
        // before use.
        if (context == null || listener == null || hostView == null)
        {
            throw new IllegalArgumentException(StringDecoder2.decode("", ""));
        }
        this.context = context;
        this.listener = listener;
        this.hostView = hostView;
        scene = GraphicsItemStore.getInstance(context);
        groupItem = scene.getCollage();
        // Fired after the long-press timeout: lifts the selected clip out of the collage as a draggable copy.
        longPressTask = new Runnable()
        {
            @Override
            public void run()
            {
                // Any throwable inside the task is printed and logged, not rethrown, so a failure
                // never escapes the posted runnable.
                try
                {
                    longPressFired = true;
                    // Lifting needs at least two clips in the collage and the scene selection to
                    // be the collage itself.
                    if (groupItem != null && groupItem.getCount() > 1 && scene.getSelectedItem() instanceof CollageLayer)
                    {
                        ClipImageItem imageItem = (ClipImageItem)groupItem.getSelectedItem();
                        imageItem.setAspectLocked(true);
                        imageItem.setFlipped(true);
                        selectedItem = imageItem;
                        // Locking the collage is what onScroll and onUp later test to decide that
                        // a drag is in progress.
                        groupItem.setLocked(true);
                        groupItem.setSelectedItem(imageItem);
                        BlurredPathItem item = BlurredPathItem.copyOf(context, imageItem);
                        scene.addItem(item);
                        if (listener != null)
                        {
                            listener.onRemove(scene.getCollage());
                        }
                        finishSelection();
                    }
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                    Logger3.error(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), e);
                }
            }
        };
    }

    public static SelectionGestureHandler create(Context context, View hostView, SelectionListener listener)
    {
        SelectionGestureHandler handler = new SelectionGestureHandler(context, hostView, listener);
        return handler;
    }

    private void postDropAnimation()
    {
        final BlurredPathItem dropSlot = scene.getDragItem();
        final ClipImageItem item = selectedItem;
        // All four conditions must hold: both views present, the drag item is a crop item and the
        // selection is a media item; otherwise nothing is posted and the listener is not told.
        if (overlayView != null && ItemUtils.isCropItem(dropSlot) && hostView != null && ItemUtils.isMediaItem(item))
        {
            overlayView.post(new ViewMoveAnimation(context, overlayView, hostView, item, dropSlot));
            if (listener != null)
            {
                // Reports the selection with a null partner, meaning the drag ended without a
                // swap.
                listener.onSwap(item, null);
            }
        }
    }

    private void invalidateViews()
    {
        if (overlayView != null)
        {
            overlayView.postInvalidateOnAnimation();
        }
        if (hostView != null)
        {
            hostView.postInvalidateOnAnimation();
        }
    }

    private void invalidateOverlay()
    {
        if (overlayView != null)
        {
            overlayView.postInvalidateOnAnimation();
        }
    }

    private void finishSelection()
    {
        BlurredPathItem dropSlot = scene.getDragItem();
        ClipImageItem item = selectedItem;
        if (overlayView != null && ItemUtils.isCropItem(dropSlot) && hostView != null && ItemUtils.isMediaItem(item))
        {
            // Uses the same four conditions as postDropAnimation, but the listener's onUpdate
            // below runs whether or not the animation was posted.
            overlayView.post(new ScaleTranslateAnimation(overlayView, hostView, item, dropSlot));
        }
        if (listener != null)
        {
            listener.onUpdate(item);
        }
    }

    public void resetGroupState()
    {
        CollageLayer activeGroup = scene.getCollage();
        // Unlocks only when no long press has fired and the collage is a video item, so a lifted
        // drag keeps the collage locked until onUp.
        if (!longPressFired && ItemUtils.isVideoItem(activeGroup))
        {
            activeGroup.setLocked(false);
        }
    }

    public boolean onPointerDown(MotionEvent event)
    {
        if (hostView == null || event == null)
        {
            Logger3.debug(TAG, StringDecoder2.decode("", ""));
            return false;
        }
        int action = MotionEventCompat.getActionMasked(event);
        // Only masked action 5 cancels the pending long press and redraws; every other action
        // returns false and leaves the timer running.
        if (action == 5)
        {
            hostView.removeCallbacks(longPressTask);
            invalidateViews();
            return true;
        }
        return false;
    }

    public boolean onDown(MotionEvent event)
    {
        if (hostView == null || listener == null || event == null)
        {
            Logger3.debug(TAG, StringDecoder2.decode("", ""));
            return false;
        }
        if (groupItem == null)
        {
            groupItem = scene.getCollage();
        }
        if (longPressFired)
        {
            longPressFired = false;
        }
        // Removing first keeps at most one pending task, so repeated downs restart the timeout
        // instead of stacking runs.
        hostView.removeCallbacks(longPressTask);
        hostView.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
        return true;
    }

    public boolean onScroll(MotionEvent event, float dx, float dy)
    {
        CollageLayer activeGroup = scene.getCollage();
        if (scene.getDragItem() == null || activeGroup == null)
        {
            return false;
        }
        if (!activeGroup.isLocked())
        {
            return false;
        }
        // The drag item moves by the scroll delta before the hit test, so it follows the finger
        // even when no collage is under it.
        scene.getDragItem().translate(dx, dy);
        // Walks from the highest index down so the topmost collage under the finger is found
        // first; only the first hit is marked.
        for (int i = scene.getItemCount() - 1; i >= 0; i--)
        {
            GraphicItem item = scene.getItem(i);
            if (item.containsPoint(event.getX(), event.getY()) && item instanceof CollageLayer)
            {
                CollageLayer slot = (CollageLayer)item;
                slot.getSelectedItem().setFlipped(true);
                invalidateViews();
                return true;
            }
        }
        // With no collage under the finger only the overlay is redrawn and the method reports the
        // scroll as unhandled.
        invalidateOverlay();
        return false;
    }

    public boolean onUp(MotionEvent event)
    {
        if (hostView == null || event == null)
        {
            Logger3.debug(TAG, StringDecoder2.decode("", ""));
            return false;
        }
        // Lifting the finger before the timeout cancels the long press, so a quick tap never lifts
        // a clip.
        hostView.removeCallbacks(longPressTask);
        boolean swapped = false;

        if (groupItem != null && groupItem.isLocked() && selectedItem != null)
        {
            GraphicItem switchItem = null;
            // Same top-down hit test as onScroll; switchItem stays null when the finger lands
            // outside every collage.
            for (int i = scene.getItemCount() - 1; i >= 0; i--)
            {
                GraphicItem item = scene.getItem(i);
                if (item.containsPoint(event.getX(), event.getY()) && item instanceof CollageLayer)
                {
                    CollageLayer altGroup = (CollageLayer)item;
                    switchItem = altGroup.getSelectedItem();
                    break;
                }
            }
            if (switchItem != null && switchItem != selectedItem && listener != null)
            {
                Logger3.debug(TAG, StringDecoder2.decode("", ""));
                // A swap happens only when the clip under the finger differs from the dragged one,
                // so dropping on the clip's own slot changes nothing.
                groupItem.swapItems(selectedItem, (ClipImageItem)switchItem);
                scene.notifyItemsChanged();
                swapped = true;
                Logger3.debug(TAG, StringDecoder2.decode("", ""));
            }
            // The collage flags are cleared and the listener is told on every drop of a locked
            // drag, swap or not, with a null partner when nothing was hit.
            groupItem.setAspectLocked(false);
            groupItem.setLocked(false);
            groupItem.setItemsLocked(false);
            listener.onSwap(selectedItem, switchItem);
            listener.onReset();
        }
        BlurredPathItem dropSlot = scene.getDragItem();
        // After a real swap the drag item is simply removed; in every other case it is animated
        // back through postDropAnimation.
        if (ItemUtils.isCropItem(dropSlot) && swapped)
        {
            if (groupItem != null)
            {
                groupItem.setSelectedItem(null);
            }
            scene.removeItem(dropSlot);
        }
        else
        {
            postDropAnimation();
        }
        invalidateViews();
        // For example, a long press that fires and then drops outside every collage gives swapped
        // false, runs the return animation, and still returns true.
        return swapped || longPressFired;
    }

    public void cancelLongPress()
    {
        if (longPressTask == null || hostView == null || longPressFired)
        {
            Logger3.debug(TAG, StringDecoder2.decode("", ""));
        }
        // Clears the flag and the pending task whatever the check above found; the check only
        // logs.
        longPressFired = false;
        hostView.removeCallbacks(longPressTask);
    }

    public void setCurrentSelection(GraphicItem item)
    {
        Logger3.debug(TAG, StringDecoder2.decode("", "") + item);
        // Non-media items are ignored, so the earlier selection stays in place.
        if (ItemUtils.isMediaItem(item))
        {
            selectedItem = (ClipImageItem)item;
        }
    }

    public void setOverlayView(View view)
    {
        // May be null; every use of the overlay checks it first.
        overlayView = view;
    }

    /**
     * Callbacks for the edits made by the gestures: the collage being lifted from, a swap result
     * whose partner may be null, the end of a drag and an updated selection.
     */
    public interface SelectionListener
    {
        void onRemove(GraphicItem collage);

        void onSwap(GraphicItem oldItem, GraphicItem newItem);

        void onReset();

        void onUpdate(GraphicItem selectedItem);
    }
}
