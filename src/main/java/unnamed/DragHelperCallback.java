/*
 * ItemTouchHelper callback that forwards reorder steps, swipes and the start of a drag to its
 * listener, which owns the list and its adapter updates. Moves arrive step by step as the item
 * passes others, so a drag from 0 to 3 can arrive as 0 to 1, 1 to 2 and 2 to 3.
 */
package unnamed;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Lets the picked media be put in another order by dragging them in their row. */
public class DragHelperCallback extends ItemTouchHelper.Callback {
    public interface Listener {
        void onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);

        void onChildDraw(RecyclerView.ViewHolder viewHolder, int position);
    }

    private final Listener listener;

    public DragHelperCallback(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Dragging works in all four directions; the swipe directions are 0, so no swipe gesture
        // reaches onSwiped.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move happened, so the listener must already
        // have moved the item in its adapter.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Fires as a drag begins; the end of a drag arrives with a null holder and is skipped.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            listener.onChildDraw(viewHolder, viewHolder.getAdapterPosition());
        }
    }
}
