/*
 * Base for list adapters that bind rows through XBaseViewHolder. Subclasses supply a layout for
 * each view type through getLayoutResId and bind rows in convert. The layout id is refreshed just
 * before each holder is created, so one adapter can serve several view types. updateData swaps the
 * whole backing list and redraws every row.
 */
package com.milelia.screenrecorder.video.adapter.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class XBaseAdapter<T> extends BaseQuickAdapter<T, XBaseViewHolder> {
    public final String tag = getClass().getSimpleName();

    public XBaseAdapter(Context context) {
        this(context, null);
    }

    public XBaseAdapter(Context context, List<T> data) {
        super(data);
        this.mContext = context;
        // Seeds the layout id for view type 0 before any holder exists; onCreateViewHolder
        // overwrites it for each type.
        this.mLayoutResId = getLayoutResId(0);

        openLoadAnimation();
        // Rows at positions below 10 skip the load animation opened on the line above.
        setNotDoAnimationCount(10);
    }

    @Override
    public XBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must run before the super call, which inflates whatever mLayoutResId holds at that
        // moment.
        this.mLayoutResId = getLayoutResId(viewType);
        return super.onCreateViewHolder(parent, viewType);
    }

    protected abstract int getLayoutResId(int viewType);

    //----------------------------------------------------------------------------------------------
    // update data
    //----------------------------------------------------------------------------------------------

    @SuppressLint("NotifyDataSetChanged")
    public void updateData(List<T> data) {
        // Stores the caller's list reference itself, so later changes to that list appear here
        // after the next notify.
        mData = data;
        notifyDataSetChanged();
    }

}
