/*
 * RecyclerView subclass that can be inflated from XML; its visibility hook only defers to the base
 * class.
 */
package com.milelia.screenrecorder.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.OnViewVisibilityChangeListener;

public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setOnViewVisibilityChangeListener(final OnViewVisibilityChangeListener viewVisibilityChangeListener) {
    }
}
