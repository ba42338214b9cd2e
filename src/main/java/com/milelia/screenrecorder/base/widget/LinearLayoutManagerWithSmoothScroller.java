/*
 * Linear layout manager whose smoothScrollToPosition runs a VectorSmoothScroller, whose fixed snap
 * preferences place the target item at the list's start edge whichever direction the scroll comes
 * from.
 */
package com.milelia.screenrecorder.base.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
    public LinearLayoutManagerWithSmoothScroller(Context context, AttributeSet attributeSet, int i4, int i5) {
        super(context, attributeSet, i4, i5);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State b2, int i4) {
        // A new scroller is made per call; the State argument is unused.
        VectorSmoothScroller vectorSmoothScroller = new VectorSmoothScroller(recyclerView.getContext());
        vectorSmoothScroller.setTargetPosition(i4);
        startSmoothScroll(vectorSmoothScroller);
    }

    // Snaps the target item to the start of the list.
    class VectorSmoothScroller extends LinearSmoothScroller {
        VectorSmoothScroller(Context context) {
            super(context);
        }

        @Override // androidx.recyclerview.widget.LinearSmoothScroller
        public PointF computeScrollVectorForPosition(int i4) {
            // Uses the outer manager's vector, which points from the first child toward the target
            // and follows its orientation and reverse layout.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(i4);
        }

        @Override // androidx.recyclerview.widget.LinearSmoothScroller
        protected int getHorizontalSnapPreference() {
            // -1 is SNAP_TO_START; returning it on both axes covers horizontal and vertical lists
            // alike.
            return -1;
        }

        @Override // androidx.recyclerview.widget.LinearSmoothScroller
        protected int getVerticalSnapPreference() {
            return -1;
        }
    }
}
