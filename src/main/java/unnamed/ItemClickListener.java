package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One kind of row of a {@link ListAdapter}: says which items it shows, makes their holders and
 * binds them. A list adapter takes several (HeaderListAdapter.setClickListener).
 */
public abstract class ItemClickListener<T> {

    protected abstract boolean isForViewType(List<T> items, int position);

    protected abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(List<T> items, int position, RecyclerView.ViewHolder holder, List<Object> payloads);
}
