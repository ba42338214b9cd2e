package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A row kind of a {@link ListAdapter} for items of one class I (of the list's type T), bound on a
 * holder VH.
 */
public abstract class BaseAdapter<I extends T, T, VH extends RecyclerView.ViewHolder> extends ItemClickListener<T> {

    protected abstract boolean matchesItemType(T item, List<T> items, int position);

    protected abstract void convert(I item, VH holder, List<Object> payloads);

    protected abstract VH createViewHolder(ViewGroup parent);

    @Override
    protected final boolean isForViewType(List<T> items, int position) {
        return matchesItemType(items.get(position), items, position);
    }

    @Override
    protected final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void onBindViewHolder(List<T> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        convert((I) items.get(position), (VH) holder, payloads);
    }
}
