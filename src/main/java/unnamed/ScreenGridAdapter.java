/*
 * Adapter for a three-column grid of MediaItem3 entries that sizes each item container as a
 * square, one third of the screen width on a side.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

import java.util.List;

public class ScreenGridAdapter<T extends MediaItem3> extends BaseAdapter<T, MediaItem3, XBaseViewHolder> {
    private int itemSize;

    public ScreenGridAdapter(Context context) {
        // Computed once at construction: a 1080-pixel-wide screen gives 360, and integer division
        // drops any remainder.
        this.itemSize = ScreenUtils.getScreenWidth(context) / 3;
    }

    @Override
    protected boolean matchesItemType(MediaItem3 item, List<MediaItem3> list, int position) {
        // Items that are DefaultEmptyView instances are reported as matching this item type.
        return item instanceof DefaultEmptyView;
    }

    @Override
    protected void convert(T item, XBaseViewHolder holder, List<Object> list) {
        View view = holder.getView(ViewIds.itemContainer);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = this.itemSize;
        params.width = this.itemSize;
    }

    @Override
    protected XBaseViewHolder createViewHolder(ViewGroup group) {
        return new XBaseViewHolder(LayoutInflater.from(group.getContext()).inflate(LayoutIds.gridItem, group, false));
    }
}
