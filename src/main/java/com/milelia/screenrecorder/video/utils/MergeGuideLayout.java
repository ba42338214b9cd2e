/*
 * Frame layout that wraps its background in a ClipBackgroundDrawable and, after every layout pass,
 * hands it a rounded-rectangle path around one child. The second flag picks the shape: the Q2 view
 * with 4dp corners, or the R2 view with a corner radius of half of 79dp.
 */
package com.milelia.screenrecorder.video.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import unnamed.ClipBackgroundDrawable;
import unnamed.PixelUtils;
import unnamed.ViewIds;

public class MergeGuideLayout extends FrameLayout {

    private Context context;
    private ClipBackgroundDrawable roundedBackground;
    private int firstRadius;
    private int secondRadius;
    private boolean second;

    public MergeGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        // The dp value is cast to int before the shift halves it, so 79dp at density 2 is 158px,
        // giving a 79px radius.
        this.secondRadius = (int) PixelUtils.dpFloat(context, 79.0f) >> 1;
        this.firstRadius = PixelUtils.dp(context, 4);
        // Runs after super, so getBackground returns the background set by the XML attributes, and
        // that drawable is the one wrapped.
        roundedBackground = new ClipBackgroundDrawable(getBackground());
        setBackground(roundedBackground);
    }

    @SuppressLint("NewApi")
    private void updateClipPath() {
        View startView = findViewById(ViewIds.Q2);
        View endView = findViewById(ViewIds.R2);
        Path clipPath = null;
        if (startView != null) {
            clipPath = new Path();
            if (second) {
                float left = startView.getLeft(), top = startView.getTop();
                float right = startView.getRight(), bottom = startView.getBottom();
                clipPath.addRoundRect(left, top, right, bottom, firstRadius, firstRadius, Path.Direction.CW);
            } else {
                float left = endView.getLeft(), top = endView.getTop();
                float right = endView.getRight(), bottom = endView.getBottom();
                clipPath.addRoundRect(left, top, right, bottom, secondRadius, secondRadius, Path.Direction.CW);
            }
        }
        if (clipPath != null) {
            roundedBackground.setClipPath(clipPath);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebuilt after super.onLayout so the path uses the children's new positions, which are
        // relative to this layout.
        updateClipPath();
    }

    public void setSecond(boolean second) {
        // No layout is requested here, so the new shape appears after the next layout pass.
        this.second = second;
    }
}
