/*
 * Binds resolution choices as fixed-width checkable tiles. Items with enabled set act as the
 * custom entry: they check with customSelected and show a frame-support line built from frameCount
 * or from the fps and resolution fields. Other items check when their index equals selectedIndex,
 * and their frame line is hidden. updateSelection sets the three selection values together and
 * rebinds every row, and the recommended badge follows recommendedIndex.
 */
package com.milelia.screenrecorder.video.adapter.videoadapter;

import android.content.Context;
import android.widget.CheckedTextView;

import com.milelia.screenrecorder.video.adapter.base.XBaseAdapter;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;
import com.milelia.screenrecorder.video.utils.widget.CheckableLayout;

import unnamed.LayoutIds;
import unnamed.ScreenMetrics;
import unnamed.StringDecoder2;
import unnamed.ViewIds;

public class VideoChooseResolutionAdapter extends XBaseAdapter<VideoChooseResolutionAdapter.ResolutionOption> {
    private final int recommendedIndex;
    private int fps;
    private int selectedIndex;
    private boolean customSelected;
    private int frameCount;
    private int resolution;
    private int itemWidth;

    public VideoChooseResolutionAdapter(Context context, int resolution, int recommendedIndex) {
        super(context);
        // Set only here, so the fallback frame text always formats with 120.
        this.fps = 120;
        this.resolution = resolution;
        this.recommendedIndex = recommendedIndex;
        // Three tiles share the screen width minus 125 dp. For example, 1080 px at density 3 gives
        // (1080 - 375) / 3 = 235 px.
        this.itemWidth = (ScreenMetrics.getScreenWidth(context) - ScreenMetrics.dpToPx(context, 125.0F)) / 3;
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return LayoutIds.itemVideoChooseOption;
    }

    @Override
    protected void convert(XBaseViewHolder helper, ResolutionOption item) {
        CheckableLayout checkableLayout = (CheckableLayout) helper.getView(ViewIds.layoutResolution);
        // Applied on every bind, because a recycled tile may come from any row.
        checkableLayout.getLayoutParams().width = itemWidth;
        CheckedTextView tv_choose_resolution = (CheckedTextView) helper.getView(ViewIds.tvResolution);
        CheckedTextView tv_frame_support = (CheckedTextView) helper.getView(ViewIds.tvFrameSupport);

        if (item.enabled) {
            checkableLayout.setChecked(customSelected);
            tv_choose_resolution.setChecked(customSelected);
            tv_frame_support.setChecked(customSelected);
            // frameCount is shown only while the custom entry is checked and the count is
            // positive; 0 or less falls back to the fps and resolution text.
            if (frameCount > 0 && customSelected) {
                tv_frame_support.setText(String.format(StringDecoder2.decode("", ""), frameCount));
            } else {
                tv_frame_support.setText(String.format(StringDecoder2.decode("", ""), fps, resolution));
            }
        } else {
            checkableLayout.setChecked(selectedIndex == item.index);
            tv_choose_resolution.setChecked(selectedIndex == item.index);
            // Non-custom rows never check the frame line, which is hidden below anyway.
            tv_frame_support.setChecked(false);
        }

        helper.setText(ViewIds.tvResolution, item.label);
        helper.setVisible(ViewIds.tvFrameSupport, item.enabled);
        // The badge comes from comparing index to recommendedIndex; the item's own recommended
        // field is not read here.
        helper.setVisible(ViewIds.ivRecommended, item.index == recommendedIndex);
    }

    /**
     * All three values change before a single full refresh, so no row binds with a mix of old and
     * new state.
     */
    public void updateSelection(int frameCount, int selectedIndex, boolean customSelected) {
        this.selectedIndex = selectedIndex;
        this.customSelected = customSelected;
        this.frameCount = frameCount;
        notifyDataSetChanged();
    }

    public static class ResolutionOption {
        public int index;
        public String label;
        public boolean enabled;
        public boolean recommended;
    }
}
