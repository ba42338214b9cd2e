/*
 * Binds media items to grid cells that show whether, and how many times, each item's path appears
 * in the selected path list. Picked cells get a deselect button, a count badge and a foreground
 * overlay. Each cell's height is forced to itemHeight when its holder is created.
 */
package com.milelia.screenrecorder.ps.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.milelia.screenrecorder.video.adapter.base.XBaseAdapter;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.DrawableIds4;
import unnamed.LayoutIds;
import unnamed.MediaItem3;
import unnamed.StringDecoder2;
import unnamed.ViewIds;

public class GalleryMultiSelectAdapter extends XBaseAdapter<MediaItem3> {
    private int itemHeight;
    private ArrayList<String> selectedPaths;

    /**
     * Counts every occurrence, so duplicates add up: for a list of "a", "b", "a", the path "a"
     * gives 2. A null list gives 0.
     */
    private int countSelected(String path) {
        if (this.selectedPaths == null) {
            return 0;
        }
        return Collections.frequency(this.selectedPaths, path);
    }

    @Override
    protected int getLayoutResId(int i) {
        return LayoutIds.item_gallery_multi_select;
    }

    @Override
    protected void convert(final XBaseViewHolder holder, MediaItem3 item3) {
        String path = item3.getPath();
        ImageView imgItem = (ImageView) holder.getView(ViewIds.image_thumbnail);
        int pickState = countSelected(path);
        boolean picked = pickState > 0;
        // The deselect button and the count badge show only for picked cells.
        holder.setVisible(ViewIds.btn_deselect, picked);
        holder.setText(ViewIds.select_count, (CharSequence) String.format(StringDecoder2.decode("", ""), new Object[]{Integer.valueOf(pickState)}));
        holder.setVisible(ViewIds.select_count, picked);
        // The foreground is cleared for unpicked cells, so a recycled holder doesn't keep an
        // earlier cell's overlay.
        imgItem.setForeground(picked ? this.mContext.getDrawable(DrawableIds4.selected_foreground) : null);
        holder.addOnClickListener(ViewIds.btn_deselect);
        throw null;
    }

    @Override
    protected XBaseViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int i) {
        // Keeps the base holder and replaces only the item view's height; the width stays as the
        // layout set it.
        XBaseViewHolder holder = super.onCreateDefViewHolder(viewGroup, i);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.height = this.itemHeight;
        holder.itemView.setLayoutParams(layoutParams);
        return holder;
    }

    protected GalleryMultiSelectAdapter() {
        super(null);
    }
}
