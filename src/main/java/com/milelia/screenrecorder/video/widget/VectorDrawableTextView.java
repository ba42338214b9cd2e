/*
 * Reads four compound drawables from custom XML attributes when the view is inflated. It then
 * installs them with their intrinsic bounds. Without an attribute set, no drawables are applied.
 */
package com.milelia.screenrecorder.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.StyleableIds;

/**
 * Text view whose compound drawables are read from custom XML attributes.
 */
public class VectorDrawableTextView extends AppCompatTextView {

    public VectorDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables(context, attrs);
    }

    void loadDrawables(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.VectorDrawableTextView);
            Drawable drawableLeft = array.getDrawable(StyleableIds.VectorDrawableTextView_drawableLeft);
            Drawable drawableRight = array.getDrawable(StyleableIds.VectorDrawableTextView_drawableRight);
            Drawable drawableBottom = array.getDrawable(StyleableIds.VectorDrawableTextView_drawableBottom);
            Drawable drawableTop = array.getDrawable(StyleableIds.VectorDrawableTextView_drawableTop);

            // The reads above follow left, right, bottom, top order, but the arguments here must
            // be in left, top, right, bottom order. A missing attribute yields null, which leaves
            // that side empty.
            setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
            // The array is recycled only after all four reads, because it must not be used after
            // recycle.
            array.recycle();
        }
    }
}
