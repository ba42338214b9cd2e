/*
 * Lists audio items with a thumbnail, title and duration, and mirrors the selection and playback
 * state reported by an AudioSelector. The constructor registers the adapter as the selector's
 * listener. Each onSelectionChanged call stores the selected item and the playing flag, then
 * rebinds every row. convert compares each item to the stored one by reference to set the row's
 * selected state and to choose the pause or play icon. Taps on the use button go to the library's
 * child click listener.
 */
package com.milelia.screenrecorder.video.adapter.videoadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.milelia.screenrecorder.video.adapter.base.XBaseAdapter;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

import unnamed.AppContext;
import unnamed.AppUtils2;
import unnamed.AudioSelector;
import unnamed.ImageLoader;
import unnamed.LayoutIds;
import unnamed.MediaCacheKey;
import unnamed.MediaItem3;
import unnamed.RoundedCornersTransformation;
import unnamed.DrawableIds4;
import unnamed.ViewIds;

public class AudioSelectAdapter extends XBaseAdapter<MediaItem3> implements AudioSelector.Listener {
    /**
     * Compared with ==, so the selector must report the same instances held in this list for a row
     * to show as selected.
     */
    private MediaItem3 selectedItem;
    private boolean playing;

    public AudioSelectAdapter(Context context, AudioSelector selector) {
        super(context);
        // From here on, the selector drives onSelectionChanged on this adapter.
        selector.addListener(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onSelectionChanged(MediaItem3 selected, boolean playing) {
        if (selectedItem != selected) {
            selectedItem = selected;
        }
        this.playing = playing;
        // A full refresh is needed because both the newly selected row and the previously selected
        // row change their icon and state.
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return LayoutIds.itemAudioSelect;
    }

    @Override
    protected void convert(XBaseViewHolder helper, MediaItem3 item) {
        // Reference comparison; a null selection checks no row.
        boolean selected = selectedItem == item;
        ((ConstraintLayout) helper.getView(ViewIds.layoutAudioItem)).setSelected(selected);

        ((TextView) helper.getView(ViewIds.tvTitle)).setText(item.getName());

        ((TextView) helper.getView(ViewIds.tvDuration)).setText(AppUtils2.formatTime(item.getDuration()));

        ImageView thumbImageView = (ImageView) helper.getView(ViewIds.ivIcon);
        // Loads the path as a center-cropped bitmap with a rounded-corner transform given 8. The
        // signature object takes part in the cache key.
        ImageLoader.with(mContext)
                .load(item.getPath())
                .asBitmap()
                .centerCrop()
                .signature(new MediaCacheKey(item.getPath(), AppContext.get()))
                .transform(new RoundedCornersTransformation(mContext, 8))
                .skipMemoryCache(false)
                .into(thumbImageView);

        ImageView playButton = (ImageView) helper.getView(ViewIds.ivPlayState);
        // Pause shows only on the selected row while playing; every other row, and the selected
        // row when paused, shows play.
        if (selected && playing) {
            playButton.setImageResource(DrawableIds4.icPause);
        } else {
            playButton.setImageResource(DrawableIds4.icPlay);
        }

        helper.addOnClickListener(ViewIds.btnUse);
    }
}
