/*
 * Supplies drag rules to a DragFrameLayout for the graphic item editor; the subclass provides the
 * footer, container and item views, and each callback reads them again. Vertical movement is
 * clamped to the space the container leaves after the footer and item. Dragging starts only on a
 * selected draw item, and locking is passed on to the item view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.milelia.screenrecorder.base.widget.DragFrameLayout;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;
import com.milelia.screenrecorder.gui.graphicsitems.ItemView;

public abstract class DragBoundsHelper implements DragFrameLayout.DragCallback {
    private final String tag = StringDecoder2.a("", "");

    private Context context;
    private GraphicsItemStore store;

    public DragBoundsHelper(Context ctx) {
        context = ctx;
        store = GraphicsItemStore.getInstance(ctx);
    }

    @Override
    public int clampVertical(int proposedTop, int dy) {
        final ItemView graphicView = getItemView();
        final View listContainer = getContainerView();
        final View header = getFooterView();

        // Returns 0 whenever any of the three views is missing.
        if (header == null || listContainer == null || graphicView == null) return 0;

        int headerTop = header.getHeight();
        int overscroll = listContainer.getHeight() - headerTop - graphicView.getHeight();
        // Clamps the top between overscroll and 0. With a container of 400, a footer of 100 and an
        // item of 500, overscroll is -200, so a proposed -300 becomes -200 and 50 becomes 0. When
        // overscroll is positive, the result is always 0.
        return Math.min(Math.max(proposedTop, overscroll), 0);
    }

    @Override
    public boolean canStartDrag(float x, float y) {
        final ItemView graphicView = getItemView();

        GraphicItem selectedItem = store.getSelectedItem();
        boolean selectedDrawItem = ItemUtils.isDrawItem(selectedItem);

        return selectedDrawItem && graphicView != null &&
                (graphicView.hitTest(x, y) || selectedItem.containsPoint(x, y));
    }

    @Override
    public int getDragRange() {
        final ItemView graphicView = getItemView();
        final View listContainer = getContainerView();
        final View header = getFooterView();

        if (header == null || listContainer == null || graphicView == null) return 0;

        int headerTop = header.getHeight();
        boolean listFitsScreen = listContainer.getHeight() - headerTop - graphicView.getHeight() <= 0;

        // A range of 100 is given only when the footer plus the item fill or exceed the container;
        // otherwise the drag range is 0.
        return listFitsScreen ? 100 : 0;
    }

    @Override
    public boolean isInLockedArea(float x, float y) {
        return false;
    }

    @Override
    public boolean isInEnabledArea(float x, float y) {
        return ItemUtils.hitsAnyItem(context, x, y);
    }

    @Override
    public void setLocked(boolean locked) {
        ItemView graphicView = getItemView();
        if (graphicView != null) {
            graphicView.setLockSelection(locked);
        }
    }

    public abstract View getFooterView();

    public abstract View getContainerView();

    public abstract ItemView getItemView();
}
