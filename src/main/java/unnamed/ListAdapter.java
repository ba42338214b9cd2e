/*
 * Binds a list held by an AsyncListDiffer to RecyclerView rows made by registered row kinds.
 * submitList hands the list to the differ, which diffs it off the main thread and then tells this
 * adapter what changed. For each position RowTypes picks the first kind that accepts the item and
 * uses its index as the view type; creating and binding look that kind up by index.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView adapter over a list diffed in the background (AsyncListDiffer), whose rows are
 * made and bound by the row kinds ({@link ItemClickListener}) it is given, the first that takes an
 * item showing it.
 */
public abstract class ListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final AsyncListDiffer<T> differ;
    protected final RowTypes<T> typeHelper = new RowTypes<>();

    protected ListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        differ = new AsyncListDiffer<>(this, diffCallback);
    }

    public List<T> getItemList() {
        return differ.getCurrentList();
    }

    public void submitList(List<T> items) {
        differ.submitList(items);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        return typeHelper.resolveViewType(getItemList(), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return typeHelper.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both bind paths end in the payload version, so a full bind reaches kinds as an empty
        // payload list.
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        typeHelper.get(holder.getItemViewType()).onBindViewHolder(getItemList(), position, holder, payloads);
    }

    /** The row kinds of an adapter; a kind's view type is its index. */
    public static class RowTypes<T> {
        private final List<ItemClickListener<T>> kinds = new ArrayList<>();

        public void setListener(ItemClickListener<T> kind) {
            // A kind already added is ignored, so adding it twice gives no second view type.
            if (kind != null && !kinds.contains(kind)) {
                // Kinds are only appended, so view types already in use stay fixed; order decides
                // which kind wins when several accept an item.
                kinds.add(kind);
            }
        }

        public int resolveViewType(List<T> items, int position) {
            for (int i = 0; i < kinds.size(); i++) {
                if (kinds.get(i).isForViewType(items, position)) {
                    return i;
                }
            }
            // Every item must be accepted by some kind, or the list cannot be shown.
            throw new IllegalStateException("No row kind for the item at " + position);
        }

        ItemClickListener<T> get(int viewType) {
            if (viewType < 0 || viewType >= kinds.size()) {
                throw new IllegalStateException("No row kind for view type " + viewType);
            }
            return kinds.get(viewType);
        }
    }
}
