/*
 * Provides no-op defaults for every ItemChildTouchListener callback. Subclasses override only what
 * they need, and a row tap is routed to onItemClick2.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** An {@link ItemChildTouchListener} whose callbacks do nothing unless overridden; a row tap comes to onItemClick2. */
public class ItemTouchListener extends ItemChildTouchListener {

    public void onItemClick2(RecyclerView.Adapter adapter, View view, int position) {
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Forwarding lets subclasses override onItemClick2 alone; long clicks and child clicks do
        // nothing unless overridden.
        onItemClick2(adapter, view, position);
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(RecyclerView.Adapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildLongClick(RecyclerView.Adapter adapter, View view, int position) {
    }
}
