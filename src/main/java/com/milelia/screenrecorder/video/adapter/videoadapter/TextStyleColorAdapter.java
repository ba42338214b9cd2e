/*
 * Offers a palette of ARGB color ints as round swatches and marks the one equal to selectedColor.
 * The value 0 shows a no-color icon, and opaque black gets an extra border view. setSelectedColor
 * stores the choice and rebinds all rows.
 */
package com.milelia.screenrecorder.video.adapter.videoadapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.milelia.screenrecorder.video.adapter.base.XBaseAdapter;
import com.milelia.screenrecorder.video.adapter.base.XBaseViewHolder;

import unnamed.LayoutIds;
import unnamed.ViewUtils2;
import unnamed.DrawableIds4;
import unnamed.ViewIds;

public class TextStyleColorAdapter extends XBaseAdapter<Integer> {
    /**
     * 0 is also the no-color entry, so that entry starts out selected if the list holds a 0.
     */
    private int selectedColor = 0;

    public TextStyleColorAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return LayoutIds.itemTextStyleColor;
    }

    @Override
    protected void convert(XBaseViewHolder helper, Integer item) {
        // item is unboxed for the comparison, so a null entry would throw NullPointerException.
        boolean selected = selectedColor == item;
        ImageView colorImageView = (ImageView) helper.getView(ViewIds.ivIcon);
        View noColorMark = helper.getView(ViewIds.viewBlackBorder);
        View mark = helper.getView(ViewIds.ivSelected);

        int color = item;
        // An int of 0 is fully transparent, so it gets a dedicated icon instead of an invisible
        // oval.
        if (color == 0) {
            colorImageView.setImageResource(DrawableIds4.icNoColor);
        } else {
            colorImageView.setImageDrawable(createColorDrawable(item));
        }
        ViewUtils2.setVisible(mark, selected);
        // Only opaque black, 0xFF000000, shows the border view; 0 differs from it in the alpha
        // byte and shows none.
        ViewUtils2.setVisible(noColorMark, color == Color.BLACK);
    }

    private Drawable createColorDrawable(int color) {
        // A new oval drawable is built on each bind and filled with the given color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        notifyDataSetChanged();
    }
}
