/*
 * Binds frame-rate options to a single text row. The label comes from the option, and the text
 * view's enabled state follows the option's enabled flag.
 */
package com.milelia.screenrecorder.video.adapter.videoadapter;

import android.widget.TextView;

import com.milelia.screenrecorder.video.adapter.base.XBaseAdapter;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

import unnamed.LayoutIds;
import unnamed.ViewIds;

public class VideoChooseFpsAdapter extends XBaseAdapter<VideoChooseFpsAdapter.FpsOption> {

    protected VideoChooseFpsAdapter() {
        // Passes a null context. The constructor is protected, so only this package or subclasses
        // can create the adapter.
        super(null);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return LayoutIds.itemVideoChooseOption;
    }

    @Override
    protected void convert(XBaseViewHolder helper, FpsOption item) {
        TextView textView=helper.getView(ViewIds.tvResolution);
        // Disabled options are still bound and shown; only the text view's enabled state changes.
        textView.setEnabled(item.enabled);
        helper.setText(ViewIds.tvResolution,item.label);
    }

    public static class FpsOption {
        public int fps;
        public boolean enabled;
        public String label;
    }
}
