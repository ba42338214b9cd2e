/*
 * Binds video items as a duration label plus a center-cropped thumbnail loaded from the item's
 * path, using one row layout for every view type.
 */
package com.milelia.screenrecorder.video.adapter.videoadapter;

import unnamed.MediaCacheKey;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.milelia.screenrecorder.video.adapter.base.XBaseAdapter;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

import unnamed.AppContext;
import unnamed.AppUtils2;
import unnamed.ImageLoader;
import unnamed.LayoutIds;
import unnamed.MediaItem3;
import unnamed.ViewIds;

public class ExtractVideoSelectAdapter extends XBaseAdapter<MediaItem3> {

    public ExtractVideoSelectAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return LayoutIds.itemExtractVideoSelect;
    }

    @Override
    protected void convert(XBaseViewHolder helper, MediaItem3 item) {
        ((TextView) helper.getView(ViewIds.tvDuration)).setText(AppUtils2.formatTime(item.getDuration()));

        ImageView thumbImageView = (ImageView) helper.getView(ViewIds.ivIcon);
        // Same load chain as the audio list, but without the rounded-corner transform and with
        // dontAnimate requested for the image view.
        ImageLoader.with(mContext)
                .load(item.getPath())
                .asBitmap()
                .centerCrop()
                .signature(new MediaCacheKey(item.getPath(), AppContext.get()))
                .skipMemoryCache(false)
                .dontAnimate()
                .into(thumbImageView);
    }
}
