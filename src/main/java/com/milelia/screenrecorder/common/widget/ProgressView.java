/*
 * Horizontal progress bar drawn as a rounded rectangle whose width is the view width times
 * currentProgress. After a size change, and after start(), refreshTask redraws the view and
 * reposts itself until stop() sets the animating flag. A value passed to setCurrentProgress
 * therefore shows on the next redraw without an explicit invalidate.
 */
package com.milelia.screenrecorder.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ColorRes;
import unnamed.DisplayUtils;

public class ProgressView extends View {

    /**
     * Fraction of the width to fill; 0.25 on a 200 px wide view fills 50 px.
     */
    private float currentProgress = 0f;
    private Paint progressPaint, trackPaint;
    private float width;
    private float height;
    private RectF rect = new RectF();
    /**
     * When true, refreshTask stops reposting; stop() sets it and start() clears it.
     */
    private boolean animating;
    /**
     * Chooses the drawing branch in onDraw; it starts true and no method shown here changes it.
     */
    private boolean singleSegment = true;
    private boolean showRemainder;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        progressPaint.setColor(getContext().getResources().getColor(ColorRes.progressColor));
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
            // Removing pending copies before reposting keeps only one redraw loop when start() and
            // onSizeChanged() both post this task.
            removeCallbacks(this);
            if (animating) return;
            invalidate();
            post(this);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (singleSegment) {
            rect.set(0, 0, width * currentProgress, height);
            canvas.drawRoundRect(rect, DisplayUtils.dpToPx(getContext(), 2.0F), DisplayUtils.dpToPx(getContext(), 2.0F), progressPaint);
        } else {
            rect.set(0, 0, width * currentProgress, height);
            canvas.drawRoundRect(rect, DisplayUtils.dpToPx(getContext(), 2.0F), DisplayUtils.dpToPx(getContext(), 2.0F), trackPaint);
            if (showRemainder) {
                rect.set(currentProgress * width, 0, width, height);
                canvas.drawRoundRect(rect, DisplayUtils.dpToPx(getContext(), 2.0F), DisplayUtils.dpToPx(getContext(), 2.0F), progressPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // Sizes are cached here so onDraw only multiplies them by the progress.
        width = getMeasuredWidth();
        height = getMeasuredHeight() * 1.0f;
        post(refreshTask);
    }

    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
    }
}
