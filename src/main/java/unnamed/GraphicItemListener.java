/*
 * Callbacks for actions on GraphicItem objects shown in a View: touches and gestures, moves,
 * scaling, rotation, flipping, copying, locking and deletion. Some callbacks report changes
 * involving two items, and one reports clearing the whole canvas.
 */
package unnamed;

import android.view.View;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

/**
 * Listener for graphic item events.
 */
public interface GraphicItemListener {

    void onItemTouched(View view, GraphicItem item);

    void onItemLongPressed(View view, GraphicItem item);

    void onItemSelected(GraphicItem item);

    /**
     * Reports the item being removed and the item that takes its place.
     */
    void onItemReplaced(GraphicItem oldItem, GraphicItem newItem);

    void onItemDoubleTapped(View view, GraphicItem item);

    void onItemScaled(View view, GraphicItem item);

    void onItemRotated(View view, GraphicItem item);

    void onItemMoveStarted(View view, GraphicItem item);

    void onItemMoveEnded(View view, GraphicItem item);

    void onItemDeleted(View view, GraphicItem item);

    /**
     * The grouping, alignment and swap callbacks each pass both items involved.
     */
    void onItemsGrouped(View view, GraphicItem item1, GraphicItem item2);

    void onItemFlipped(View view, GraphicItem item);

    void onCanvasCleared();

    void onItemCopied(View view, GraphicItem item);

    void onItemsAligned(View view, GraphicItem item1, GraphicItem item2);

    void onItemLocked(View view, GraphicItem item);

    void onItemsSwapped(View view, GraphicItem item1, GraphicItem item2);
}
