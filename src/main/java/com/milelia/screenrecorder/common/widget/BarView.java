/*
 * Animates three equal-width bars that rise and fall inside the view like a level meter.
 * onSizeChanged sizes the bars, staggers their starting heights and posts refreshTask. That task
 * invalidates the view and reposts itself until stop() sets the animating flag. Each onDraw both
 * paints the bars and moves every height by one step, so drawing is what advances the animation.
 * start() clears the flag and restarts the loop.
 */
package com.milelia.screenrecorder.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppContext;
import unnamed.ColorRes;
import unnamed.DisplayUtils;

public class BarView extends View {

    private int[] barHeights;
    private Paint paint;
    /**
     * Direction of each bar, true while it grows; onDraw flips it when the bar reaches the top or
     * bottom.
     */
    private boolean[] barGrowing = new boolean[]{true, true, true};
    private float barWidth;
    private float edgeMargin;
    /**
     * When true, refreshTask returns without reposting and the loop halts; stop() sets it and
     * start() clears it.
     */
    private boolean animating;
    /**
     * Height change per frame: one dp in pixels, computed once when the class loads.
     */
    private static final int stepPx = DisplayUtils.dpToPx(AppContext.get(), 1.0F);

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(getContext().getResources().getColor(ColorRes.barColor));
    }

    public void start() {
        animating = false;
        post(refreshTask);
    }

    public void stop() {
        animating = true;
    }

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies of itself first keeps a single loop alive when start() and
            // onSizeChanged() both post it.
            removeCallbacks(this);
            if (animating) return;
            invalidate();
            post(this);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moving the origin to the bottom edge lets each bar reach from y 0 up to minus its
        // height.
        canvas.translate(0, getMeasuredHeight());
        for (int i = 0; i < 3; ++i) {
            RectF rectF = new RectF();
            rectF.set(i * barWidth + edgeMargin * i, -barHeights[i], i * barWidth + edgeMargin * i + barWidth, 0);
            canvas.drawRoundRect(rectF, DisplayUtils.dpToPx(getContext(), 2.0F), DisplayUtils.dpToPx(getContext(), 2.0F), paint);
        }
        // A bar at or above the view height turns downward and one at or below zero turns upward,
        // so it then steps by stepPx in that direction.
        for (int i = 0; i < barHeights.length; ++i) {
            if (barHeights[i] >= getMeasuredHeight()) {
                barGrowing[i] = false;
            }
            if (barHeights[i] <= 0) {
                barGrowing[i] = true;
            }
            if (barGrowing[i]) {
                barHeights[i] += stepPx;
            } else {
                barHeights[i] -= stepPx;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        barHeights = new int[3];
        // For width 90 the margin is 15 and the bar width is 20, giving bars at x 0-20, 35-55 and
        // 70-90, which fills the width exactly.
        edgeMargin = getMeasuredWidth() * 1.0f / 6;
        barWidth = (getMeasuredWidth() - edgeMargin * 2) / 3;
        float step = getMeasuredHeight() * 1.0f;
        for (int i = 0; i < barHeights.length; ++i) {
            // For height 90 the start heights are 0, 30 and 60, so the bars move out of phase.
            barHeights[i] = (int) (i * step / barHeights.length);
        }
        post(refreshTask);
    }
}
