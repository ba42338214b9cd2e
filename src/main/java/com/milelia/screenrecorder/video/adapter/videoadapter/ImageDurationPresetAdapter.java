/*
 * Shows duration presets as equal-width checkable chips and checks each one whose duration equals
 * selectedId. The layout width is computed once on the first bind and reused for every row.
 * setSelectedId stores the value and rebinds all rows.
 */
package com.milelia.screenrecorder.video.adapter.videoadapter;

import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.milelia.screenrecorder.video.utils.widget.CheckableLayout;

import java.util.List;

import unnamed.DisplayUtils;
import unnamed.LayoutIds;
import unnamed.PixelUtils;
import unnamed.ViewIds;

public class ImageDurationPresetAdapter extends BaseQuickAdapter<ImageDurationPresetAdapter.DurationPreset, BaseViewHolder> {
    /**
     * Matched against DurationPreset.duration, not against a position.
     */
    private long selectedId;
    private int itemWidth;

    public ImageDurationPresetAdapter(List<DurationPreset> data) {
        super(LayoutIds.itemImageDurationPreset, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DurationPreset item) {
        CheckableLayout checkableLayout = ((CheckableLayout) helper.getView(ViewIds.layoutDurationPreset));
        AppCompatCheckedTextView textView = ((AppCompatCheckedTextView) helper.getView(ViewIds.tvTitle));

        boolean selected = selectedId == item.duration;
        checkableLayout.setChecked(selected);
        textView.setChecked(selected);
        textView.setText(item.label);

        // Items share the screen width minus a fixed margin
        if (itemWidth == 0) {
            // Computed once and cached. For example, a 1080 px screen at density 3 loses 300 px
            // for the 100 dp margin, and with 4 items each gets (1080 - 300) / 4 = 195 px. The
            // value stays the same if the item count changes later.
            itemWidth = (DisplayUtils.getScreenWidth(mContext) - PixelUtils.dpToPx(mContext, 100.0F)) / getItemCount();
        }
        ViewGroup.LayoutParams layoutParams = checkableLayout.getLayoutParams();
        // Written into the existing params, so the new width applies when this freshly bound row
        // is laid out.
        layoutParams.width = itemWidth;
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public static class DurationPreset {
        public String label;
        public long duration;
    }
}
