/*
 * Fills one list row for a group of media items with the group's display name, its item count and
 * a thumbnail of its first item. convert first drops a DefaultEmptyView entry that sits first in
 * the list returned by getItems. It then sets the two texts and asks the injected loader to draw
 * the first item into the thumbnail view. The loader and the square pixel size are fixed when the
 * adapter is built.
 */
package com.milelia.screenrecorder.video.appwall.adapter;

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
    /**
     * Supplied by the caller and may be null. When it is null, rows get text only and no thumbnail
     * is requested.
     */
    private PermissionCallbacks<MediaItem3> imageLoader;
    private int imageSize;

    public DirectoryWallAdapter(Context context, PermissionCallbacks<MediaItem3> permissionCallbacks) {
        super(context);
        this.imageLoader = permissionCallbacks;
        // Read once, in pixels, and used for both width and height of each thumbnail request.
        this.imageSize = context.getResources().getDimensionPixelSize(DimenIds.directory_thumbnail_size);
    }

    @Override // com.milelia.screenrecorder.video.adapter.base.XBaseAdapter
    protected int getLayoutResId(int i) {
        return LayoutIds.item_directory_wall;
    }

    @Override // com.milelia.screenrecorder.video.adapter.base.XBaseAdapter
    protected void convert(XBaseViewHolder xBaseViewHolder, ItemGroup2<MediaItem3> itemGroup2) {
        List<MediaItem3> items = itemGroup2.getItems();
        // The isEmpty check keeps get(0) from throwing on an empty group. Only the first entry is
        // tested.
        if (!items.isEmpty() && (items.get(0) instanceof DefaultEmptyView)) {
            items.remove(0);
        }
        xBaseViewHolder.setText(ViewIds.directory_name, getDisplayName(itemGroup2));
        xBaseViewHolder.setText(ViewIds.directory_count, String.valueOf(itemGroup2.getItemCount()));
        MediaItem3 firstItem = itemGroup2.getFirstItem();
        PermissionCallbacks<MediaItem3> permissionCallbacks = this.imageLoader;
        // With no loader, or a group that has no first item, no thumbnail request is made for this
        // row.
        if (permissionCallbacks != null && firstItem != null) {
            permissionCallbacks.loadThumbnail(firstItem, (ImageView) xBaseViewHolder.getView(ViewIds.directory_thumbnail), this.imageSize, this.imageSize);
        }
    }

    // The special directory is shown under a localized name
    private String getDisplayName(ItemGroup2 itemGroup2) {
        // TextUtils.equals does not throw on a null subtitle. When there is no match, a null
        // subtitle is returned unchanged.
        if (TextUtils.equals(itemGroup2.getSubtitle(), StringDecoder2.decode("", ""))) {
            return this.mContext.getString(StringIds2.default_directory_name);
        }
        return itemGroup2.getSubtitle();
    }
}
