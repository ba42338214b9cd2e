/*
 * LinearLayoutManager that catches any Throwable from prefetch, child layout and scrolling instead
 * of letting it propagate, and reports each finished layout pass to an optional listener. The
 * listener is registered with setOnLayoutCompletedListener and is called after the base class has
 * finished its own completion work.
 */
package com.milelia.screenrecorder.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Logger;
import unnamed.StringDecoder2;

public class FixedLinearLayoutManager extends LinearLayoutManager {
    private static final String LOG_TAG = StringDecoder2.decode("", "");
    /**
     * Optional; while null no layout-completed callback is made.
     */
    private OnLayoutCompletedListener onLayoutCompletedListener;

    public interface OnLayoutCompletedListener {
        void onLayoutCompleted2();
    }

    public FixedLinearLayoutManager(Context context) {
        super(context);
    }

    public void setOnLayoutCompletedListener(OnLayoutCompletedListener onLayoutCompletedListener) {
        this.onLayoutCompletedListener = onLayoutCompletedListener;
    }

    @Override // androidx.recyclerview.widget.LinearLayoutManager, androidx.recyclerview.widget.RecyclerView.LayoutManager
    public void collectAdjacentPrefetchPositions(int i4, int i5, RecyclerView.State b2, RecyclerView.LayoutManager.LayoutPrefetchRegistry cVar) {
        try {
            // A failed prefetch only logs a debug message; the registry keeps whatever positions
            // were added before the failure.
            super.collectAdjacentPrefetchPositions(i4, i5, b2, cVar);
        } catch (Throwable unused) {
            Logger.debug(LOG_TAG, StringDecoder2.decode("", ""));
        }
    }

    @Override // androidx.recyclerview.widget.LinearLayoutManager, androidx.recyclerview.widget.RecyclerView.LayoutManager
    public void onLayoutChildren(RecyclerView.Recycler wVar, RecyclerView.State b2) {
        try {
            // A Throwable is printed and the layout pass ends, possibly with children only partly
            // laid out.
            super.onLayoutChildren(wVar, b2);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public void onLayoutCompleted(RecyclerView.State b2) {
        // The base class runs first; the listener is read into a local, and a null listener simply
        // skips the callback.
        super.onLayoutCompleted(b2);
        OnLayoutCompletedListener onLayoutCompletedListener = this.onLayoutCompletedListener;
        if (onLayoutCompletedListener != null) {
            onLayoutCompletedListener.onLayoutCompleted2();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public int scrollHorizontallyBy(int i4, RecyclerView.Recycler wVar, RecyclerView.State b2) {
        try {
            // Returning 0 on failure tells RecyclerView no distance was scrolled, so no views are
            // shifted for this step.
            return super.scrollHorizontallyBy(i4, wVar, b2);
        } catch (Throwable th) {
            th.printStackTrace();
            return 0;
        }
    }

    @Override // androidx.recyclerview.widget.LinearLayoutManager
    public void scrollToPositionWithOffset(int i4, int i5) {
        // Delegates unchanged; unlike the methods around it, failures here are not caught.
        super.scrollToPositionWithOffset(i4, i5);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public int scrollVerticallyBy(int i4, RecyclerView.Recycler wVar, RecyclerView.State b2) {
        try {
            // Same rule for vertical scrolling: a failure counts as zero pixels scrolled.
            return super.scrollVerticallyBy(i4, wVar, b2);
        } catch (Throwable th) {
            th.printStackTrace();
            return 0;
        }
    }

    public FixedLinearLayoutManager(Context context, int i4, boolean z5) {
        super(context, i4, z5);
    }

    public FixedLinearLayoutManager(Context context, AttributeSet attributeSet, int i4, int i5) {
        super(context, attributeSet, i4, i5);
    }
}
