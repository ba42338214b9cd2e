/*
 * ItemTouchHelper callback that lets grid items be dragged freely but never moved or swiped.
 * onChildDraw sends the current vertical offset to the listener while the finger is down and
 * remembers it; clearView then reports the released item's position with that last offset and
 * resets it.
 */
package unnamed;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags the photos of the sticker photo grid: the distance dragged is told while dragging, and
 * where the drag ended when it is let go (far enough down removes the photo).
 */
public class DragCallback extends ItemTouchHelper.Callback {
    public interface DragListener {
        void onScrolled(int totalDy);

        void onPhotoRemoved(int position, int totalDy);
    }

    private final DragListener listener;
    private int lastDy;

    public DragCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Position 0, and a holder with no adapter position (-1), cannot be dragged.
        if (viewHolder.getAdapterPosition() <= 0) {
            return 0;
        }
        int flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(flags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false keeps items in their places, so a drag only offsets the view being
        // drawn.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
            int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (isCurrentlyActive) {
            // dY is the offset from where the drag began, not a step: a drag 300.7 px down reports
            // 300 after the int cast.
            lastDy = (int) dY;
            if (listener != null) {
                listener.onScrolled(lastDy);
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (listener != null) {
            listener.onPhotoRemoved(viewHolder.getAdapterPosition(), lastDy);
        }
        // Reset so the next gesture does not start with the previous offset.
        lastDy = 0;
    }
}
