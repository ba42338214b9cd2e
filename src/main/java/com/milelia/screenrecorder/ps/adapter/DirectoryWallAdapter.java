/*
 * Binds media folder groups to list rows, showing each group's name, item count and a thumbnail of
 * its first item. Thumbnail loading is handed to the listener passed in, at a square size read
 * from a dimension resource.
 */
package com.milelia.screenrecorder.ps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.milelia.screenrecorder.video.adapter.base.XBaseAdapter;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

import java.util.List;

import unnamed.DefaultEmptyView;
import unnamed.DimenIds;
import unnamed.ItemGroup2;
import unnamed.LayoutIds;
import unnamed.MediaItem3;
import unnamed.PermissionCallbacks;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.ViewIds;

public class DirectoryWallAdapter extends XBaseAdapter<ItemGroup2<MediaItem3>> {

    private int itemSize;
    private PermissionCallbacks<MediaItem3> listener;

    public DirectoryWallAdapter(Context context, PermissionCallbacks<MediaItem3> listener) {
        super(context);
        this.listener = listener;
        // Thumbnails are requested square, with this one pixel size used for both width and
        // height.
        this.itemSize = context.getResources().getDimensionPixelSize(DimenIds.directory_thumbnail_size);
    }

    private String getDisplayName(ItemGroup2 group) {
        // When the subtitle equals the decoded constant, the localized default folder name is
        // shown instead; any other subtitle is returned as it is.
        if (TextUtils.equals(group.getSubtitle(), StringDecoder2.decode("", ""))) {
            return this.mContext.getString(StringIds2.default_directory_name);
        }
        return group.getSubtitle();
    }

    @Override
    protected int getLayoutResId(int i) {
        return LayoutIds.item_directory_wall;
    }

    @Override
    protected void convert(XBaseViewHolder holder, ItemGroup2<MediaItem3> item) {
        List<MediaItem3> data = item.getItems();

        // Removes the first entry only when the list is non-empty and that entry is a
        // DefaultEmptyView placeholder; the removal is made on the list that getItems returned.
        if (!(data.isEmpty() || !(data.get(0) instanceof DefaultEmptyView))) {
            data.remove(0);
        }

        holder.setText(ViewIds.directory_name, (CharSequence) getDisplayName(item));
        holder.setText(ViewIds.directory_count, (CharSequence) String.valueOf(item.getItemCount()));

        MediaItem3 firstItem = (MediaItem3) item.getFirstItem();

        // No thumbnail is requested when there is no listener or the group has no first item.
        if (this.listener != null && firstItem != null) {
            this.listener.loadThumbnail(firstItem, (ImageView) holder.getView(ViewIds.directory_thumbnail), this.itemSize, this.itemSize);
        }
    }
}
