/*
 * Reports taps and long presses on a RecyclerView's items. Every intercepted event is fed to a
 * GestureDetector that is built lazily for the RecyclerView in use. That detector finds the child
 * view under the finger and calls onItemClick or onItemLongClick with the adapter and adapter
 * position. Subclasses override those two hooks, which do nothing by default.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Tells taps and long presses on the items of a RecyclerView. */
public abstract class TouchListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector detector;
    private RecyclerView recyclerView;

    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
    }

    public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        detector(rv).onTouchEvent(e);
        // Returns false so the RecyclerView never takes the gesture from its children; the
        // detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        detector(rv).onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private GestureDetector detector(final RecyclerView rv) {
        // The detector's callbacks capture rv, so it is rebuilt when the listener is attached to
        // another RecyclerView.
        if (detector == null || recyclerView != rv) {
            recyclerView = rv;
            detector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // A tap between items finds no child and reports nothing.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a
                        // child not yet laid out or being removed; the value is passed on
                        // unchanged.
                        onItemClick(rv.getAdapter(), child, rv.getChildAdapterPosition(child));
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        onItemLongClick(rv.getAdapter(), child, rv.getChildAdapterPosition(child));
                    }
                }
            });
        }
        return detector;
    }
}
