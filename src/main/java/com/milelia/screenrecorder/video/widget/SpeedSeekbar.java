/*
 * Draws a short vertical tick across the seek bar at the position of progress 5, in a color taken
 * from resources. Sizes are converted from dp once in the constructor. The tick's x and y are
 * computed lazily on the first draw where they are still zero, since measured sizes exist only
 * then.
 */
package com.milelia.screenrecorder.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import unnamed.ColorIds2;
import unnamed.DisplayUtils;

public class SpeedSeekbar extends AppCompatSeekBar {
    private float centerY;
    private int tickHalfHeight;
    private int trackWidth;
    private Paint paint;
    private int max;
    private float indicatorX;
    private int strokeWidth;

    public SpeedSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(getResources().getColor(ColorIds2.speedMarkColor));
        strokeWidth = DisplayUtils.dpToPx(context, 2);
        paint.setStrokeWidth(strokeWidth);
        tickHalfHeight = DisplayUtils.dpToPx(context, 5);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Position of the mark at progress 5, computed once the view has been measured
        if (indicatorX == 0) {
            max = getMax();
            trackWidth = getMeasuredWidth() - getPaddingLeft() * 2;
            // The track width subtracts the left padding twice. For example, width 300, padding 20
            // and max 10 give trackWidth 260 and x = 20 + 26 × 5 = 150.
            indicatorX = getPaddingLeft() + trackWidth * 1f / max * 5;
        }
        // A zero here means "not yet measured," so the value is recomputed on each draw until the
        // height is known.
        if (centerY == 0) {
            centerY = getMeasuredHeight() / 2f;
        }
        canvas.drawLine(indicatorX, centerY - tickHalfHeight, indicatorX, centerY + tickHalfHeight, paint);

        super.onDraw(canvas);
        // This second pass paints the tick again after the seek bar's own drawing, so it lies on
        // top of the track.
        canvas.drawLine(indicatorX, centerY - tickHalfHeight, indicatorX, centerY + tickHalfHeight, paint);
    }
}
