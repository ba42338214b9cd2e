/*
 * An abstract base that turns RecyclerView touches into per-item callbacks, each given the
 * ViewHolder under the touch and its adapter position. Each event goes to a GestureHelper built
 * with GestureListener, which reports taps, double taps, long presses and scrolls.
 * onInterceptTouchEvent reports presses and releases itself. Subclasses must implement
 * onItemSingleTap; the other hooks are empty and may be overridden.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureHelper gestureDetector;
    private RecyclerView recyclerView;

    /**
     * With a null view nothing is registered, and both fields stay null.
     */
    public RecyclerItemTouchListener(@Nullable RecyclerView recyclerView) {
        if (recyclerView != null) {
            this.recyclerView = recyclerView;
            recyclerView.addOnItemTouchListener(this);
            this.gestureDetector = new GestureHelper(recyclerView.getContext(), new GestureListener());
        }
    }

    /**
     * Static bridge through which GestureListener reaches the private lookup on its outer
     * instance.
     */
    static RecyclerView.ViewHolder findViewHolderFor(RecyclerItemTouchListener owner, float x, float y) {
        return owner.findViewHolderAt(x, y);
    }

    private RecyclerView.ViewHolder findViewHolderAt(float x, float y) {
        // Returns null when no child lies under the point.
        View child = recyclerView.findChildViewUnder(x, y);
        return child != null ? recyclerView.getChildViewHolder(child) : null;
    }

    @CallSuper
    public void onItemDoubleTap(@NonNull RecyclerView.ViewHolder vh, int position) {
    }

    @CallSuper
    public void onItemLongPress(@NonNull MotionEvent e, @NonNull RecyclerView.ViewHolder vh, int position) {
    }

    public abstract void onItemSingleTap(@NonNull MotionEvent e, @Nullable RecyclerView.ViewHolder vh, int position);

    @CallSuper
    public void onItemPressed(@NonNull MotionEvent e, @Nullable RecyclerView.ViewHolder vh, int position) {
    }

    @CallSuper
    public void onItemScrolled(@NonNull RecyclerView.ViewHolder vh, int position) {
    }

    @CallSuper
    public void onItemReleased(@NonNull MotionEvent e, @Nullable RecyclerView.ViewHolder vh, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        this.gestureDetector.onTouchEvent(e);
        // For down and pointer-down events the coordinates come from the pointer at the action
        // index, so a second finger reports its own item; with no item, the position is
        // NO_POSITION.
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN || e.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            RecyclerView.ViewHolder holder = findViewHolderAt(e.getX(e.getActionIndex()), e.getY(e.getActionIndex()));
            onItemPressed(e, holder, holder != null ? holder.getAdapterPosition() : RecyclerView.NO_POSITION);
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            RecyclerView.ViewHolder holder = findViewHolderAt(e.getX(), e.getY());
            onItemReleased(e, holder, holder != null ? holder.getAdapterPosition() : RecyclerView.NO_POSITION);
        }
        // Returning false leaves every event to the RecyclerView and its children, so scrolling
        // and clicks keep working.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        this.gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        public GestureListener() { }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            RecyclerView.ViewHolder child = findViewHolderFor(RecyclerItemTouchListener.this, event.getX(), event.getY());
            // A single tap reports even outside any item, passing a null holder and NO_POSITION.
            onItemSingleTap(event, child, child != null ? child.getAdapterPosition() : RecyclerView.NO_POSITION);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            RecyclerView.ViewHolder child = findViewHolderFor(RecyclerItemTouchListener.this, event.getX(), event.getY());
            if (child != null) {
                // Double tap, long press and scroll fire only over an item, and max(…, 0) turns
                // NO_POSITION (-1) into 0.
                onItemDoubleTap(child, Math.max(child.getAdapterPosition(), 0));
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            RecyclerView.ViewHolder child = findViewHolderFor(RecyclerItemTouchListener.this, event.getX(), event.getY());
            if (child != null) {
                onItemLongPress(event, child, Math.max(child.getAdapterPosition(), 0));
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Either event can be null, in which case the scroll is ignored.
            if (e1 == null || e2 == null) {
                return false;
            }
            // Uses e2, the current event, so the item is the one now under the finger.
            RecyclerView.ViewHolder child = findViewHolderFor(RecyclerItemTouchListener.this, e2.getX(), e2.getY());
            if (child != null) {
                onItemScrolled(child, Math.max(child.getAdapterPosition(), 0));
            }
            return true;
        }
    }
}
