/*
 * Fills one list row for a group of audio items with the group's display name and item count.
 * Before the row is bound, convert drops a DefaultEmptyView entry that sits first in the list
 * returned by getItems. getDisplayName swaps in a localized name when the subtitle matches one
 * decoded value, and otherwise shows the subtitle as it is.
 */
package com.milelia.screenrecorder.video.appwall.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.milelia.screenrecorder.video.adapter.base.XBaseAdapter;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

import java.util.List;

import unnamed.DefaultEmptyView;
import unnamed.ItemGroup2;
import unnamed.LayoutIds;
import unnamed.MediaItem3;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.ViewIds;

public class DirectoryAudioWallAdapter extends XBaseAdapter<ItemGroup2<MediaItem3>> {
    public DirectoryAudioWallAdapter(Context context) {
        super(context);
    }

    @Override // com.milelia.screenrecorder.video.adapter.base.XBaseAdapter
    protected int getLayoutResId(int i) {
        // The position argument is ignored, so every row uses the same layout.
        return LayoutIds.item_directory_audio_wall;
    }

    @Override // com.milelia.screenrecorder.video.adapter.base.XBaseAdapter
    protected void convert(XBaseViewHolder xBaseViewHolder, ItemGroup2<MediaItem3> itemGroup2) {
        List<MediaItem3> items = itemGroup2.getItems();
        // The isEmpty check keeps get(0) from throwing on an empty group. Only the first entry is
        // tested, so a DefaultEmptyView later in the list stays.
        if (!items.isEmpty() && (items.get(0) instanceof DefaultEmptyView)) {
            items.remove(0);
        }
        xBaseViewHolder.setText(ViewIds.directory_name, getDisplayName(itemGroup2));
        xBaseViewHolder.setText(ViewIds.directory_count, String.valueOf(itemGroup2.getItemCount()));
    }

    // The special directory is shown under a localized name
    private String getDisplayName(ItemGroup2 itemGroup2) {
        // TextUtils.equals does not throw on a null subtitle. When there is no match, a null
        // subtitle is passed on to setText unchanged.
        if (TextUtils.equals(itemGroup2.getSubtitle(), StringDecoder2.decode("", ""))) {
            return this.mContext.getString(StringIds2.default_directory_name);
        }
        return itemGroup2.getSubtitle();
    }
}
