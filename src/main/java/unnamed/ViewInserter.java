/*
 * Inflates a layout into a parent at a given index, wraps it in an XBaseViewHolder and lets the
 * callback bind it before the view is added; removeLater removes that view again through the
 * parent's message queue.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

public class ViewInserter {

    private HolderCallback callback;
    private XBaseViewHolder holder;
    private ViewGroup parent;

    public ViewInserter(HolderCallback callback) {
        this.callback = callback;
    }

    private void addHolderView(ViewGroup parent, View view, int index) {
        this.parent = parent;
        holder = new XBaseViewHolder(view);
        callback.onBind(holder);
        parent.addView(holder.itemView, index);
    }

    private void removeHolderView() {
        parent.removeView(holder.itemView);
    }

    public ViewInserter inflate2(ViewGroup parent, int layoutId, int index) {
        // Runs only while neither holder nor parent is set; removal does not clear them, so an
        // instance inserts its view at most once.
        if (holder == null && this.parent == null) {
            addHolderView(parent, LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false), index);
        }
        return this;
    }

    public void removeLater() {
        if (holder != null && parent != null) {
            final ViewInserter inserter = this;
            // Removal runs later on the parent's queue, not during this call.
            parent.post(() -> inserter.removeHolderView());
        }
    }

    public interface HolderCallback {
        void onBind(XBaseViewHolder holder);
    }

}
