/*
 * Linear layout manager whose smooth scrolls end with the target item centred in the list and move
 * at 100 ms per inch, slower than the default scroller. Each smoothScrollToPosition builds a
 * CenterSmoothScroller that overrides the fit distance and the speed.
 */
package com.milelia.screenrecorder.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
    private float scrollSpeed;

    private class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        // Distance that puts the centre of the view on the centre of the box.
        @Override // androidx.recyclerview.widget.LinearSmoothScroller
        public int calculateDtToFit(int i4, int i5, int i6, int i7, int i8) {
            // The arguments are the view start and end, the box start and end, and the snap
            // preference, which is ignored. Example: view 100..200 and box 0..1000 give 500 - 150
            // = 350 pixels.
            return (i6 + ((i7 - i6) / 2)) - (i4 + ((i5 - i4) / 2));
        }

        @Override // androidx.recyclerview.widget.LinearSmoothScroller
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel, 100 / densityDpi; at 400 dpi each pixel takes 0.25 ms.
            return CenterLayoutManager.this.scrollSpeed / displayMetrics.densityDpi;
        }
    }

    public CenterLayoutManager(Context context, AttributeSet attributeSet, int i4, int i5) {
        super(context, attributeSet, i4, i5);
        // scrollSpeed is set only here, so every scroll runs at 100 ms per inch.
        this.scrollSpeed = 100.0f;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State b2, int i4) {
        CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centerSmoothScroller.setTargetPosition(i4);
        startSmoothScroll(centerSmoothScroller);
    }
}
