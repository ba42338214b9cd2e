/*
 * A RecyclerView list adapter for MediaItem3 entries, diffed by key. submit copies the caller's
 * list, may prepend a DefaultEmptyView header and hands the result to the differ. View types and
 * click handling go through typeHelper.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends ListAdapter<MediaItem3> {
    private Context context;
    private int viewType;
    private int screenWidth , padding;
    private Tracker preferences;
    private boolean showHeader;

    /**
     * Contents are compared by key alone, so an item whose key is unchanged is treated as
     * unchanged even if its other data differ.
     */
    private static final DiffUtil.ItemCallback<MediaItem3> diffCallback = new DiffUtil.ItemCallback<MediaItem3>() {
        @Override
        public boolean areItemsTheSame(MediaItem3 oldItem, MediaItem3 newItem) {
            return TextUtils.equals(oldItem.getKey(), newItem.getKey());
        }

        @Override
        public boolean areContentsTheSame(MediaItem3 oldItem, MediaItem3 newItem) {
            return TextUtils.equals(oldItem.getKey(), newItem.getKey());
        }
    };

    public ItemAdapter(Context context, int viewType) {
        super(diffCallback);
        this.context = context;
        preferences = Tracker.getInstance(MediaStoreUris.DEFAULT);
        screenWidth = ScreenUtils.getScreenWidth(context);
        padding = Defaults.dpToPx(context, 32.0F);
        this.viewType = viewType;
    }

    /**
     * A null list becomes empty. The header is added only when showHeader is set and the caller
     * reports no header of its own; for example, three items then yield four, with
     * DefaultEmptyView at index 0.
     */
    private List<MediaItem3> withHeader(List<MediaItem3> newItems, boolean hasHeader) {
        List<MediaItem3> mList;
        if (newItems == null) {
            mList = new ArrayList<>();
        } else {
            mList = copyOf(newItems);
        }

        if (!hasHeader && showHeader) {
            mList.add(0, new DefaultEmptyView());
        }
        return mList;
    }

    /**
     * A new ArrayList, so later changes to the caller's list do not alter the list the differ
     * holds.
     */
    private List<MediaItem3> copyOf(List<MediaItem3> items) {
        List<MediaItem3> mList = new ArrayList<>();
        mList.addAll(items);
        return mList;
    }

    @Override
    public int getItemViewType(int position) {
        return typeHelper.resolveViewType(getItemList(), position);
    }

    public void setListener(ItemClickListener listener) {
        typeHelper.setListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Returns null for any index outside the current list.
     */
    public MediaItem3 getItemAt(int position) {
        if (position >= 0 && position < differ.getCurrentList().size()) {
            return differ.getCurrentList().get(position);
        }
        return null;
    }

    public void submit(List<MediaItem3> items, boolean hasHeader) {
        List<MediaItem3> data = withHeader(items, hasHeader);
        if (getItemCount() > 0) {
            submitList(copyOf(data));
        } else {
            submitList(data);
        }
    }

    /**
     * Submits the list as given, with no copy and no header.
     */
    public void setItems(List<MediaItem3> items) {
        submitList(items);
    }

    public List<MediaItem3> getItems() {
        return getItemList();
    }

    /**
     * Takes effect only on the next submit call.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }
}
