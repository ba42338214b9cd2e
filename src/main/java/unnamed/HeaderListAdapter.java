/*
 * RecyclerView list adapter for MediaItem3 rows that can put a DefaultEmptyView header at position
 * 0 of each list it submits. Callers choose the header with setHeaderEnabled and then push data
 * through setItems or replaceItems. Those calls copy the input, add the header when enabled and
 * not forced off, and submit the result for DiffUtil diffing. View types and click handling go
 * through typeHelper, and getItemAt reads the list currently shown by the differ.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HeaderListAdapter extends ListAdapter<MediaItem3> {

    /**
     * Both checks compare only getKey, so an item that keeps its key is treated as unchanged even
     * if its other fields differ.
     */
    private static final DiffUtil.ItemCallback<MediaItem3> DIFF_CALLBACK = new DiffUtil.ItemCallback<MediaItem3>() {
        @Override
        public boolean areItemsTheSame(MediaItem3 oldItem, MediaItem3 newItem) {
            return TextUtils.equals(oldItem.getKey(), newItem.getKey());
        }

        @Override
        public boolean areContentsTheSame(MediaItem3 oldItem, MediaItem3 newItem) {
            return TextUtils.equals(oldItem.getKey(), newItem.getKey());
        }
    };

    private Context context;
    private MediaLoaderManager formatter;
    private int columnWidth;
    private int iconSize;
    private int viewType;
    private boolean headerEnabled;

    public HeaderListAdapter(Context context, int viewType) {
        super(DIFF_CALLBACK);
        this.context = context;
        this.formatter = MediaLoaderManager.getInstance(FileUtils2.defaultKey);
        // Measured once at construction: the full screen width, and 32 dp turned into pixels for
        // the current display density.
        this.columnWidth = ScreenUtils.getScreenWidth(context);
        this.iconSize = MediaFileUtils.dpToPx(context, 32.0F);
        this.viewType = viewType;
    }

    /**
     * The caller's list is never changed: a null input becomes an empty list, and the header goes
     * into a copy. For example, three items with headerEnabled true and forcePinned false give
     * four entries, with the header at index 0.
     */
    private List<MediaItem3> addHeaderIfNeeded(List<MediaItem3> items, boolean forcePinned) {
        List<MediaItem3> wrapped = items != null ? copyList(items) : new ArrayList<MediaItem3>();
        if (!forcePinned && headerEnabled) {
            wrapped.add(0, new DefaultEmptyView());
        }

        return wrapped;
    }

    private List<MediaItem3> copyList(List<MediaItem3> input) {
        return new ArrayList<>(input);
    }

    @Override
    public int getItemViewType(int position) {
        return typeHelper.resolveViewType(getItemList(), position);
    }

    public void setClickListener(final ItemClickListener listener) {
        typeHelper.setListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    public MediaItem3 getItemAt(int position) {
        // Positions outside the current list give null instead of throwing, including every
        // position while the list is empty.
        if (position < 0 || position >= differ.getCurrentList().size()) {
            return null;
        }

        return differ.getCurrentList().get(position);
    }

    public void setItems(List<MediaItem3> items, boolean forcePinned) {
        List<MediaItem3> wrapped = addHeaderIfNeeded(items, forcePinned);
        // When the adapter already shows items, the wrapped list is copied once more before it is
        // submitted.
        submitList(getItemCount() > 0 ? copyList(wrapped) : wrapped);
    }

    /** Shows another folder's items (the list is copied: the header goes into the copy). */
    public void replaceItems(List<MediaItem3> items) {
        setItems(items != null ? copyList(items) : null, false);
    }

    /**
     * Affects only the next setItems or replaceItems call; the list already shown is not
     * resubmitted.
     */
    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }
}
