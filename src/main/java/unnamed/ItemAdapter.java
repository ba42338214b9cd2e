package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseListAdapter<MediaItem> {
    private Context context;
    private int viewType;
    private int screenWidth , padding;
    private Tracker preferences;
    private boolean showHeader;

    private static final DiffUtil.ItemCallback<MediaItem> diffCallback = new DiffUtil.ItemCallback<MediaItem>() {
        @Override
        public boolean a(MediaItem oldItem, MediaItem newItem) {
            return TextUtils.equals(oldItem.i(), newItem.i());
        }

        @Override
        public boolean b(MediaItem oldItem, MediaItem newItem) {
            return TextUtils.equals(oldItem.i(), newItem.i());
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

    private List<MediaItem> withHeader(List<MediaItem> newItems, boolean hasHeader) {
        List<MediaItem> mList;
        if (newItems == null) {
            mList = new ArrayList<>();
        } else {
            mList = newItems;
        }

        if (!hasHeader && showHeader) {
            mList.add(0, new DefaultEmptyView());
        }
        return mList;
    }

    private List<MediaItem> copyOf(List<MediaItem> items) {
        List<MediaItem> mList = new ArrayList<>();
        mList.addAll(items);
        return mList;
    }

    @Override
    public int getItemViewType(int position) {
        return delegateManager.getViewType(getItems(), position);
    }

    public void setListener(ItemClickListener listener) {
        delegateManager.setListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    public MediaItem getItemAt(int position) {
        if (position >= 0 && position < differ.getCurrentList().size()) {
            return (MediaItem) differ.getCurrentList().get(position);
        }
        return null;
    }

    public void submit(List<MediaItem> items, boolean hasHeader) {
        List<MediaItem> data = withHeader(items, hasHeader);
        if (getItemCount() > 0) {
            submitList(copyOf(data));
        } else {
            submitList(data);
        }
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }
}
