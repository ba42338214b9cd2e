/*
 * Shows aspect-ratio presets as checkable tiles, each sized from its item. Depending on item type,
 * a tile shows text only, icon only, or icon and text. The checked tile is chosen by position, or,
 * when the position is -1, by matching each item's ratio to currentRatio within 0.001. setRatio
 * stores both values and rebinds every row.
 */
package com.milelia.screenrecorder.video.adapter.videoadapter;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.milelia.screenrecorder.video.utils.widget.CheckableImageView;
import com.milelia.screenrecorder.video.utils.widget.CheckableLayout;

import java.util.List;

import unnamed.AspectRatioItem;
import unnamed.LayoutIds;
import unnamed.StringDecoder2;
import unnamed.ViewIds;

public class VideoRatioAdapter extends BaseQuickAdapter<AspectRatioItem, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is checked until setRatio changes it.
     */
    private int selectedPosition;
    /**
     * Read only when selectedPosition is -1. For example, a current ratio of 1.7778 matches an
     * item ratio of 1.778, because the difference of 0.0002 is below 0.001.
     */
    private float currentRatio = 1;

    public VideoRatioAdapter(List<AspectRatioItem> data) {
        super(LayoutIds.itemVideoRatio, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AspectRatioItem item) {
        // A position of -1 means the selection follows the current ratio
        boolean selected = selectedPosition == -1 ?
                Math.abs(item.getRatio() - currentRatio) < 0.001f :
                selectedPosition == holder.getLayoutPosition();
        CheckableImageView icon = (CheckableImageView) holder.getView(ViewIds.ivIcon);
        CheckedTextView title = (CheckedTextView) holder.getView(ViewIds.tvTitle);
        title.setText(item.getTitle());
        // Selected and unselected rows get two different tints; parseColor throws
        // IllegalArgumentException if the decoded text is not a color string.
        icon.setColorFilter(selected ?
                Color.parseColor(StringDecoder2.decode("YkY3RkNGQUYx", "xdAqrpTy")) :
                Color.parseColor(StringDecoder2.decode("V0YzQX1BVEE4", "n90pZ1h0")));

        title.setChecked(selected);

        CheckableLayout checkableLayout = (CheckableLayout) holder.getView(ViewIds.layoutRatioItem);
        checkableLayout.setChecked(selected);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) checkableLayout.getLayoutParams();
        params.width = item.getWidth();
        params.height = item.getHeight();
        // Setting the params again makes the tile request a layout at the item's size.
        checkableLayout.setLayoutParams(params);

        switch (item.getItemType()) {
            // Text only: the icon is cleared, and the title uses MATCH_PARENT (-1) to fill the
            // tile's height.
            case 1:
                icon.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                icon.setImageDrawable(null);
                title.getLayoutParams().height = -1;
                break;
            // Icon only: the hidden title goes back to WRAP_CONTENT (-2).
            case 2:
                title.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(item.getIconRes());
                title.getLayoutParams().height = -2;
                break;
            // Icon and text are both shown, and the title wraps its content.
            case 3:
                title.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(item.getIconRes());
                title.getLayoutParams().height = -2;
                break;
            // Other types leave the views as the recycled row had them.
            default:
                break;
        }
    }

    /**
     * Passing -1 as selectedPosition selects by ratio instead of by position.
     */
    public void setRatio(float ratio, int selectedPosition) {
        this.currentRatio = ratio;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
