/*
 * Shows crop options as checkable tiles sized from each option's own width and height. The tile at
 * selectedPosition is checked and its icon gets the selected tint. Item type 3 alone shows an
 * icon. setSelectedPosition stores the position and rebinds all rows.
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

import unnamed.CropOption;
import unnamed.LayoutIds;
import unnamed.StringDecoder2;
import unnamed.ViewIds;

public class VideoCropAdapter extends BaseQuickAdapter<CropOption, BaseViewHolder> {
    /**
     * -1 leaves every row unchecked until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public VideoCropAdapter(List<CropOption> data) {
        super(LayoutIds.itemVideoRatio, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CropOption item) {
        // Uses the holder's adapter position, so the selection follows list positions rather than
        // CropOption identity.
        boolean selected = holder.getAdapterPosition() == selectedPosition;
        CheckableImageView icon = (CheckableImageView) holder.getView(ViewIds.ivIcon);
        CheckedTextView title = (CheckedTextView) holder.getView(ViewIds.tvTitle);
        title.setText(item.getTitle());
        // Selected and unselected rows get two different tints. Color.parseColor throws
        // IllegalArgumentException if the decoded text is not a color string.
        icon.setColorFilter(selected ?
                Color.parseColor(StringDecoder2.decode("V0YzRnRGXUYx", "tu5YiW7n")) :
                Color.parseColor(StringDecoder2.decode("VkZ0QVFBfUE4", "YQBRxQmJ"))
        );

        title.setChecked(selected);

        CheckableLayout checkableLayout = (CheckableLayout) holder.getView(ViewIds.layoutRatioItem);
        checkableLayout.setChecked(selected);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) checkableLayout.getLayoutParams();
        params.width = item.getWidth();
        params.height = item.getHeight();
        // Setting the params again makes the view request a layout at the option's size.
        checkableLayout.setLayoutParams(params);

        // Only type 3 shows an icon. Every other type hides it, so a recycled row keeps no stale
        // icon.
        if (item.getItemType() == 3) {
            icon.setImageResource(item.getIconRes());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
