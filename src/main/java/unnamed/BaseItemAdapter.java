/*
 * Maps adapter positions onto an item list with an optional fixed header row at position 0 and
 * footer row at the end. getItemViewType picks TYPE_HEADER, TYPE_FOOTER or 0 for every item.
 * onCreateViewHolder wraps the header or footer view in a FixedHolder and leaves item rows to the
 * subclass. Both bind paths skip FixedHolder rows, so only items reach onBindItem.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of items of type T, with room for a header row (of data H) above them and a
 * footer row (of data F) below; none of the app's lists sets one. Subclasses create and bind the
 * item rows.
 */
public abstract class BaseItemAdapter<VH extends RecyclerView.ViewHolder, H, T, F>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Negative so they stay apart from the 0 that getItemViewType returns for every item row.
     */
    public static final int TYPE_HEADER = -2;
    public static final int TYPE_FOOTER = -3;

    private final List<T> items = new ArrayList<>();
    /**
     * Both are final and null here, so headerCount is 0, isHeader and isFooter are false, and
     * adapter positions equal item indexes.
     */
    private final View headerView = null;
    private final View footerView = null;

    protected abstract VH onCreateItemHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItem(VH holder, int position);

    /** Binds a partial change; by default rebinds the whole row. */
    protected void onBindItem(VH holder, int position, List<Object> payloads) {
        onBindItem(holder, position);
    }

    public View getHeaderView() {
        return headerView;
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    public boolean isHeader(int position) {
        return headerView != null && position == 0;
    }

    public boolean isFooter(int position) {
        // The footer is the last position: with a header, 3 items and a footer, getItemCount is 5
        // and the footer sits at 4.
        return footerView != null && position == getItemCount() - 1;
    }

    public List<T> getItems() {
        // Returns the backing list itself; changes made through it alter what the adapter counts
        // and binds.
        return items;
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    /** The item shown at the given adapter position. */
    public T getItem(int position) {
        // Subtracts the header row: with a header, adapter position 1 is items index 0. onBindItem
        // receives adapter positions, so this is how subclasses turn them into items.
        return items.get(position - headerCount());
    }

    /**
     * Copies the given elements into the adapter's own list; null leaves it empty. Nothing is
     * notified here.
     */
    public void setItems(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    public void replaceItems(List<T> data) {
        setItems(data);
    }

    @Override
    public int getItemCount() {
        return headerCount() + items.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new FixedHolder(headerView);
        }
        if (viewType == TYPE_FOOTER) {
            return new FixedHolder(footerView);
        }
        return onCreateItemHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FixedHolder)) {
            onBindItem((VH) holder, position);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof FixedHolder) {
            return;
        }
        // An empty payload list means a full rebind, which is what RecyclerView passes for an
        // ordinary bind.
        if (payloads == null || payloads.isEmpty()) {
            onBindItem((VH) holder, position);
        } else {
            onBindItem((VH) holder, position, payloads);
        }
    }

    private static final class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }
}
