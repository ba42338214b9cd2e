/*
 * Inflates one layout per row from itemLayoutRes, hands each row's holder, item and position to
 * the subclass's bindView, and forwards taps to an optional OnItemClickListener. ViewHolder caches
 * child views by id per row, so rebinding a recycled row reuses earlier lookups.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A RecyclerView adapter over a list, one layout per item; the subclass binds each item. */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseListAdapter.ViewHolder> {
    /** Told when an item is tapped. */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /** An item's views, found once by id. */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }

        public ViewHolder setText(int id, CharSequence text) {
            View view = getView(id);
            // A missing view or one that is not a TextView is skipped without error.
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }
            return this;
        }

        public ViewHolder setText(int id, String text) {
            return setText(id, (CharSequence) text);
        }
    }

    protected final Context context;
    protected final List<T> items;
    private final int itemLayoutRes;
    private OnItemClickListener itemClickListener;

    public BaseListAdapter(Context context, List<T> items, int itemLayoutRes) {
        this.context = context;
        // Keeps the caller's list itself, so later changes to it are what getItemCount and binding
        // see.
        this.items = items;
        this.itemLayoutRes = itemLayoutRes;
    }

    public abstract void bindView(ViewHolder helper, T item, int position);

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindView(holder, items.get(position), position);
        // A new click listener is set on each bind. It reads itemClickListener and the holder's
        // position at tap time, so a listener set later, or a row that moved, still reports the
        // current position. During removal that position can be RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
