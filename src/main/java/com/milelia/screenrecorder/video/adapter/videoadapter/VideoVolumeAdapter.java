/*
 * Shows video clips as thumbnails with duration and a badge, and tracks a single selected row. A
 * full bind in convert picks the selected or normal size and a white or transparent border from
 * selectedPosition, then loads the clip image. Payload binds refresh the badge. selectPosition
 * restyles the old and new thumbnail views in place, falling back to a rebind for a position that
 * has no bound view.
 */
package com.milelia.screenrecorder.video.adapter.videoadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.milelia.screenrecorder.video.adapter.base.XBaseAdapter;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

import java.util.List;

import unnamed.LayoutIds;
import unnamed.Formatter2;
import unnamed.Dimensions;
import unnamed.ImageLoader;
import unnamed.VideoClip;
import unnamed.DrawableIds4;
import unnamed.StringDecoder2;
import unnamed.ViewIds;
import unnamed.MediaFileUtils;

public class VideoVolumeAdapter extends XBaseAdapter<VideoClip> {
    private final String tag3 = StringDecoder2.decode("", "");
    /**
     * -1 means no row is selected yet.
     */
    private int selectedPosition = -1;

    private Dimensions selectedSize = new Dimensions(MediaFileUtils.dpToPx(mContext, 64), MediaFileUtils.dpToPx(mContext, 64));
    private Dimensions normalSize = new Dimensions(MediaFileUtils.dpToPx(mContext, 64), MediaFileUtils.dpToPx(mContext, 64));

    private int itemSize = MediaFileUtils.dpToPx(mContext, 72);

    private float cornerRadius = MediaFileUtils.dpToPx(mContext, 6);
    /**
     * Border width for the selected thumbnail; selectPosition gives the deselected one zero.
     */
    private float borderWidth = MediaFileUtils.dpToPx(mContext, 2.5f);

    public VideoVolumeAdapter(Context context) {
        super(context);
    }

    /**
     * -1 is the marker for a clip with no badge; only image clips get a badge drawable.
     */
    private int getBadgeResource(VideoClip item) {
        if(item.isImage()) {
            return DrawableIds4.icon_clip_badge;
        }
        return -1;
    }
    private void updateBadge(XBaseViewHolder holder, VideoClip item) {
        int badgeRes = getBadgeResource(item);
        if(badgeRes == -1) {
            holder.setGone(ViewIds.image_badge, false);
        } else {
            boolean gone = item.isImage(); // such as image
            gone = gone || item.isMuted();
            gone = gone || item.getVolume() <= 0.01f; // mute audio
            holder.setGone(ViewIds.image_badge, gone).setImageResource(ViewIds.image_badge, badgeRes);
        }
    }

    /**
     * Resizes and recolors an already bound thumbnail directly; when the position has no bound
     * view it asks for a rebind so convert applies the style instead.
     */
    private void applyItemStyle(View view, Dimensions size, float borderWidth, int borderColor, int position) {
        if (view != null) {
            view.getLayoutParams().width = size.getWidth();
            view.getLayoutParams().height = size.getHeight();
            if(view instanceof RoundedImageView) {
                RoundedImageView riv = (RoundedImageView) view;
                riv.setBorderWidth(borderWidth);
                riv.setBorderColor(borderColor);
            }
            // The layout params were changed in place, so a new layout pass is needed for the size
            // to take effect.
            view.requestLayout();
        } else {
            notifyItemChanged(position);
        }
    }

    @Override
    protected int getLayoutResId(int type) {
        return LayoutIds.item_video_volume;
    }
    @Override
    protected void convert(XBaseViewHolder holder, VideoClip item) {
        boolean b = selectedPosition == holder.getAdapterPosition();
        Dimensions size = b ? selectedSize : normalSize;
        int borderColor = b ? Color.WHITE : Color.TRANSPARENT;
        holder.setViewWidth(ViewIds.image_thumbnail, size.getWidth())
                .setViewHeight(ViewIds.image_thumbnail, size.getHeight())
                .setImageBorderWidth(ViewIds.image_thumbnail, borderWidth)
                .setImageBorderColor(ViewIds.image_thumbnail, borderColor)
                .setText(ViewIds.text_duration, Formatter2.formatDuration(item.getTimelineDuration()));
        updateBadge(holder, item);

        // Clips whose isVisible is false load their content URI, center-cropped, into the
        // thumbnail; the others show the placeholder drawable.
        if(!item.isVisible()) {
            ImageView imageView = holder.getView(ViewIds.image_thumbnail);
            ImageLoader.with(mContext)
                    .load(item.getContentUri(mContext))
                    .centerCrop()
                    .dontAnimate()
                    .into(imageView);
        } else {
            holder.setImageResource(ViewIds.image_thumbnail, DrawableIds4.icon_clip_placeholder);
        }
    }
    @Override
    protected void convertPayloads(XBaseViewHolder holder, VideoClip item, List<Object> payloads) {
        super.convertPayloads(holder, item, payloads);
        // After the base handling, a partial rebind refreshes only the badge.
        updateBadge(holder, item);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
    /**
     * The old view is looked up and restyled before selectedPosition is overwritten, because the
     * old position is read from that field; moving from 2 to 4 clears row 2's border and gives row
     * 4 the white border.
     */
    public void selectPosition(int position) {
        View vNew = getViewByPosition(position, ViewIds.image_thumbnail);
        View vOld = getViewByPosition(selectedPosition, ViewIds.image_thumbnail);
        applyItemStyle(vOld, normalSize, 0, Color.TRANSPARENT, selectedPosition); // before selected position has changed
        applyItemStyle(vNew, selectedSize, borderWidth, Color.WHITE, position);
        selectedPosition = position;
    }
}
