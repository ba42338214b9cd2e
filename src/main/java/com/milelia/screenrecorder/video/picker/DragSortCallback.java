/*
 * An ItemTouchHelper callback that reorders items by long-press drag in all four directions and
 * turns swiping off. A drag over a holder of the same view type reports both adapter positions to
 * the MoveListener, which must move the data itself. Holders that implement DragItemHolder are
 * told when a drag starts and ends, and clearView restores full opacity.
 */
package com.milelia.screenrecorder.video.picker;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DragSortCallback extends ItemTouchHelper.Callback{

    private MoveListener moveListener;
    /**
     * Restored in clearView so the dropped item is fully opaque whatever alpha it had while
     * dragged.
     */
    private float defaultAlpha = 1.0F;

    DragSortCallback(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // 不支持滑动
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        // With swipe flags at zero, the only non-idle state reachable here is a drag, so
        // onDragStarted fires once per pickup.
        if (i != ItemTouchHelper.ACTION_STATE_IDLE) {
            if(viewHolder instanceof DragItemHolder) {
                ((DragItemHolder)viewHolder).onDragStarted();
            }
        }

        super.onSelectedChanged(viewHolder, i);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Called after super.clearView, so this alpha wins over whatever the default clean-up
        // leaves.
        viewHolder.itemView.setAlpha(defaultAlpha);
        if(viewHolder instanceof DragItemHolder) {
            ((DragItemHolder)viewHolder).onDragFinished();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlag = 0;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager || recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // The zero passed as swipe flags is what keeps onSwiped from ever being reached.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlag, 0);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false for mixed view types leaves the dragged item where it is and tells
        // ItemTouchHelper no move happened.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // This callback never touches the adapter. The listener is the only place the data moves,
        // and the adapter's positions depend on it doing so.
        moveListener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    public interface MoveListener {
        void onItemMoved(int fromPosition, int toPosition);
    }

    /**
     * Optional for view holders; those that don't implement it are still dragged but get no start
     * or end notice.
     */
    public interface DragItemHolder {
        void onDragStarted();
        void onDragFinished();
    }
}
