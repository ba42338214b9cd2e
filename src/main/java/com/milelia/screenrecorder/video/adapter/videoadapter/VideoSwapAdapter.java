/*
 * Shows video clips as a reorderable thumbnail strip and tracks which position is selected. A full
 * bind in convert sizes each thumbnail and shows the selection frame and white border on the
 * selected row. It also prints a one-based index and the duration, and payload binds refresh the
 * index label. replaceDataWithDiff stores the new and previous selection before diffing, so
 * SwapDiffCallback can force both of those rows to rebind. highlightSelection instead flips the
 * frame directly on views already on screen.
 */
package com.milelia.screenrecorder.video.adapter.videoadapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.milelia.screenrecorder.video.adapter.base.XBaseAdapter;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

import java.util.Collections;
import java.util.List;

import unnamed.Dimensions;
import unnamed.Formatter2;
import unnamed.LayoutIds;
import unnamed.DrawableIds4;
import unnamed.VideoClip;
import unnamed.StringDecoder2;
import unnamed.ViewIds;
import unnamed.ImageLoader2;
import unnamed.VideoThumbnailLoader;
import unnamed.MediaFileUtils;

public class VideoSwapAdapter extends XBaseAdapter<VideoClip> {
    private final String tag2 = StringDecoder2.decode("", "");
    /** Previously selected position; the diff callback always refreshes it */
    private int previousPosition = -1;

    /**
     * Starts at 0, so the first clip counts as selected before any call; convert compares it with
     * each holder's binding position.
     */
    private int selectedPosition = 0;
    private Dimensions selectedSize = new Dimensions(MediaFileUtils.dpToPx(mContext, 64), MediaFileUtils.dpToPx(mContext, 64));
    private Dimensions normalSize = new Dimensions(MediaFileUtils.dpToPx(mContext, 64), MediaFileUtils.dpToPx(mContext, 64));

    private int imageSize = MediaFileUtils.dpToPx(mContext, 64);
    private float spacing = MediaFileUtils.dpToPx(mContext, 8);
    /**
     * Zero dp, so the border color chosen in convert has no visible width.
     */
    private int borderWidth = MediaFileUtils.dpToPx(mContext, 0);

    public VideoSwapAdapter(Context context) {
        super(context);
    }
    private boolean inRange(int pos) {
        return pos >= 0 && pos < mData.size();
    }
    /**
     * Copies the current selection into previousPosition before overwriting it, which is what the
     * diff callback and highlightSelection later read.
     */
    private void updateSelectedPosition(int pos) {
        previousPosition = selectedPosition;
        selectedPosition = pos;
    }

    @Override
    protected int getLayoutResId(int type) {
        return LayoutIds.item_video_swap;
    }

    @Override
    protected void convert(XBaseViewHolder holder, VideoClip item) {
        int pos = holder.getBindingAdapterPosition();
        boolean b = pos == selectedPosition;
        int borderColor = b ? Color.WHITE : Color.TRANSPARENT;

        Dimensions size = normalSize;

        // Every row uses normalSize, and the index label is one-based, so position 0 reads 1.
        holder.setViewWidth(ViewIds.image_thumbnail, size.getWidth())
                .setViewHeight(ViewIds.image_thumbnail, size.getHeight())
                .setImageBorderWidth(ViewIds.image_thumbnail, borderWidth)
                .setImageBorderColor(ViewIds.image_thumbnail, borderColor)
                .setVisible(ViewIds.selected_frame, b)
                .setText(ViewIds.text_index, String.valueOf(pos + 1))
                .setText(ViewIds.text_duration, Formatter2.formatDuration(item.getTimelineDuration()));

        // Clips whose isVisible is false get a thumbnail loaded at imageSize square; the others
        // show the placeholder drawable.
        if(!item.isVisible()) {
            ImageLoader2 vtl = VideoThumbnailLoader.getInstance();
            ImageView imageView = holder.getView(ViewIds.image_thumbnail);
            vtl.loadImage(item, imageView, imageSize, imageSize);
        } else {
            holder.setImageResource(ViewIds.image_thumbnail, DrawableIds4.icon_clip_placeholder);
        }
    }
    @Override
    protected void convertPayloads(XBaseViewHolder holder, VideoClip item, List<Object> payloads) {
        super.convertPayloads(holder, item, payloads);
        // After the base handling, a partial rebind renumbers the index, which is what a swap
        // changes for the two moved rows.
        holder.setText(ViewIds.text_index, String.valueOf(holder.getBindingAdapterPosition() + 1));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
    /**
     * Keeps the selection on the same clip: with selection at 2, swapping 2 and 5 moves it to 5,
     * and swapping 1 and 2 moves it to 1; an out-of-range position makes the call do nothing.
     */
    public void swapItems(int from, int to) {
        if (!inRange(from) || !inRange(to)) {
            return;
        }
        if (from == selectedPosition) {
            selectedPosition = to;
        } else if (to == selectedPosition) {
            selectedPosition = from;
        }
        Collections.swap(mData, from, to);
        // The move is announced first, then both positions are changed with a payload so their
        // index labels are renumbered without a full bind.
        notifyItemMoved(from, to);
        notifyItemChanged(from, "");
        notifyItemChanged(to, "");
    }
    /**
     * The selection is updated first because the diff callback reads previousPosition and
     * selectedPosition while comparing; true asks the diff to detect moves.
     */
    public void replaceDataWithDiff(List<VideoClip> videos, int selection) {
        updateSelectedPosition(selection);
        BaseQuickDiffCallback<VideoClip> d = new SwapDiffCallback(videos);
        super.setNewDiffData(d, true);
    }

    /**
     * Only views currently bound get their frame toggled; off-screen rows pick up the selection
     * from selectedPosition the next time convert runs.
     */
    public void highlightSelection(int selection) {
        updateSelectedPosition(selection);

        View v1 = getViewByPosition(previousPosition, ViewIds.selected_frame);
        View v2 = getViewByPosition(selection, ViewIds.selected_frame);

        if(v1 != null) {
            v1.setVisibility(View.INVISIBLE);
        }
        if(v2 != null) {
            v2.setVisibility(View.VISIBLE);
        }
    }

    private class SwapDiffCallback extends BaseQuickDiffCallback<VideoClip> {
        SwapDiffCallback(List<VideoClip> data) {
            super(data);
        }

        @Override
        protected boolean areItemsTheSame(VideoClip oldItem, VideoClip newItem) {
            return oldItem.getFileInfo() != null && newItem.getFileInfo() != null
                    && TextUtils.equals(oldItem.getFileInfo().getPath(), newItem.getFileInfo().getPath());
        }
        @Override
        protected boolean areContentsTheSame(VideoClip oldItem, VideoClip newItem) {
            return (oldItem.getLastFrameTime() == newItem.getLastFrameTime()) &&
                    (oldItem.getStartTime() == newItem.getStartTime()) &&
                    (oldItem.getEndTime() == newItem.getEndTime()) &&
                    (Float.floatToIntBits(oldItem.getSpeed()) == Float.floatToIntBits(newItem.getSpeed()));
        }

        @Override
        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            if(oldPosition == previousPosition) {
                return false;
            } else if(newPosition == selectedPosition) {
                return false;
            }
            return super.areContentsTheSame(oldPosition, newPosition);
        }
    }
}
