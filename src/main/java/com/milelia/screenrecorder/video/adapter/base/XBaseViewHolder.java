/*
 * Fluent view-setting helpers for adapter rows. Each setter looks up a child view by id, changes
 * one property and returns the same XBaseViewHolder so calls can be chained. The overrides of
 * library setters keep the library behaviour and only narrow the return type, so chains keep the
 * XBaseViewHolder methods in reach.
 */
package com.milelia.screenrecorder.video.adapter.base;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

public class XBaseViewHolder extends BaseViewHolder {
    public XBaseViewHolder(View view) {
        super(view);
    }

    @Override
    public XBaseViewHolder setText(int viewId, CharSequence value) {
        super.setText(viewId, value);
        return this;
    }

    public XBaseViewHolder setBackground(int viewId, int res) {
        getView(viewId).setBackgroundResource(res);
        return this;
    }

    @Override
    public XBaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        super.setImageDrawable(viewId, drawable);
        return this;
    }

    /**
     * The view behind viewId must be a RoundedImageView, or the cast throws ClassCastException;
     * setImageBorderWidth has the same rule.
     */
    public XBaseViewHolder setImageBorderColor(int viewId, int color) {
        ((RoundedImageView) getView(viewId)).setBorderColor(color);
        return this;
    }

    public XBaseViewHolder setImageBorderWidth(int viewId, float width) {
        ((RoundedImageView) getView(viewId)).setBorderWidth(width);
        return this;
    }

    public XBaseViewHolder setViewHeight(int viewId, int height) {
        View view = getView(viewId);
        if (view != null) {
            // Changes the existing layout params in place without calling requestLayout, so the
            // new height applies on the next layout pass; setViewWidth works the same way.
            view.getLayoutParams().height = height;
        }
        return this;
    }

    public XBaseViewHolder setViewWidth(int viewId, int width) {
        View view = getView(viewId);
        if (view != null) {
            view.getLayoutParams().width = width;
        }
        return this;
    }

    public XBaseViewHolder setAlpha(int viewId, float alpha) {
        getView(viewId).setAlpha(alpha);
        return this;
    }

    public XBaseViewHolder setTypeface(int viewId, Typeface typeface) {
        // The assignment relies on the generic return of getView, so an id that is not a TextView
        // throws ClassCastException here.
        TextView view = getView(viewId);
        view.setTypeface(typeface);
        return this;
    }

    public XBaseViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }

    @Override
    public XBaseViewHolder setBackgroundColor(int viewId, int color) {
        super.setBackgroundColor(viewId, color);
        return this;
    }

    @Override
    public XBaseViewHolder setGone(int viewId, boolean visible) {
        View view = getView(viewId);
        // Here true means VISIBLE and false means GONE, never INVISIBLE.
        int expectVisible = visible ? View.VISIBLE : View.GONE;
        // Visibility is written only when it differs from the current value.
        if (view.getVisibility() != expectVisible) {
            view.setVisibility(expectVisible);
        }
        return this;
    }
}
