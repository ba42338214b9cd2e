/*
 * Frame layout that, on Android 10 and later, asks the system not to treat touches along its left
 * and right edges as gestures. The excluded strips match the widths of the system gesture insets.
 * The rectangles are rebuilt on each draw and whenever layout changes the view's bounds.
 */
package com.milelia.screenrecorder.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GestureExclusionView extends FrameLayout {

    private List<Rect> exclusionRects = new ArrayList<>();

    public GestureExclusionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateExclusionRects() {
        // Gesture insets and exclusion rectangles exist only from API level Q.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return;
        exclusionRects.clear();
        WindowInsets windowInsets = getRootWindowInsets();
        // Insets are null while the view is detached, and then nothing is passed to the system.
        if (windowInsets == null) return;
        Insets insets = windowInsets.getSystemGestureInsets();
        exclusionRects.clear();
        exclusionRects.add(new Rect(0, 0, insets.left, getHeight()));
        // With width 1080 and both insets 60, the strips are x 0-60 and 1020-1080, each the full
        // view height.
        exclusionRects.add(new Rect(getWidth() - insets.right, 0, getWidth(), getHeight()));
        setSystemGestureExclusionRects(exclusionRects);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateExclusionRects();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateExclusionRects();
        }
    }
}
