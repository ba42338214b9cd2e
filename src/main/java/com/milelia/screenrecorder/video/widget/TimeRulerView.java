/*
 * Draws a tick for each whole second of the total time and labels every few ticks with a formatted
 * duration. The setters only store the total time, offset or scale and call invalidate, and onDraw
 * works out every position from them. Second 0 sits at the view's horizontal centre minus the
 * offset, and the ticks lie pixelsPerSecond apart.
 */
package com.milelia.screenrecorder.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.milelia.screenrecorder.video.track.seekbar.CellItemHelper;

import unnamed.Formatter2;

/**
 * The time ruler above the timeline: a mark every second and the time every few seconds, moved
 * along with the timeline's scroll (the offset) and spaced by its zoom (pixels per second).
 */
public class TimeRulerView extends View {
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long totalTimeUs;
    private float offset;
    private float pixelsPerSecond;

    public TimeRulerView(Context context) {
        this(context, null);
    }

    public TimeRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        markPaint.setColor(Color.GRAY);
        markPaint.setStrokeWidth(density);
        textPaint.setColor(Color.LTGRAY);
        textPaint.setTextSize(9 * density);
        refreshScale();
    }

    public void setTotalTime(long totalTimeUs) {
        this.totalTimeUs = Math.max(0L, totalTimeUs);
        invalidate();
    }

    /** The timeline's scroll position in pixels. */
    public void setOffset(float offset) {
        this.offset = offset;
        invalidate();
    }

    /** Takes the timeline's zoom (its pixels per second) again. */
    public void refreshScale() {
        float size = CellItemHelper.getPerSecondRenderSize();
        // Falls back to 50 dp per second when the helper reports zero or less, so the label
        // spacing in onDraw never divides by zero.
        pixelsPerSecond = size > 0 ? size : 50f * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pixelsPerSecond <= 0) {
            return;
        }
        float start = getWidth() / 2f - offset;
        long seconds = (long) Math.ceil(totalTimeUs / 1_000_000.0);
        // The label spacing in seconds gives each label 1.5 times the width of "00:00". For
        // example, with text 30 px wide, 50 px per second gives ceil(45/50) = 1, so every tick is
        // labelled; at 20 px per second, ceil(2.25) = 3.
        int labelEvery = Math.max(1, (int) Math.ceil(textPaint.measureText("00:00") * 1.5f / pixelsPerSecond));
        float height = getHeight();
        for (long s = 0; s <= seconds; s++) {
            float x = start + s * pixelsPerSecond;
            // Skips ticks that lie more than one second's width outside the view, though the loop
            // still steps through every second.
            if (x < -pixelsPerSecond || x > getWidth() + pixelsPerSecond) {
                continue;
            }
            boolean label = s % labelEvery == 0;
            canvas.drawLine(x, height, x, label ? height * 0.5f : height * 0.75f, markPaint);
            if (label) {
                String text = Formatter2.formatDuration(s * 1_000_000L);
                canvas.drawText(text, x - textPaint.measureText(text) / 2f, height * 0.45f, textPaint);
            }
        }
    }
}
