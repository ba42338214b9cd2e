/*
 * Draws a filled triangle 12 dp wide and 7 dp tall that points downward, in a colour set through
 * setColor. The view always measures to exactly the triangle's size, whatever the parent offers.
 */
package com.milelia.screenrecorder.common.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DisplayUtils;

public class ArrowView extends View {

    private final int arrowWidth;
    private final int arrowHeight;
    private final Path path;
    private final Paint paint;

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arrowWidth = DisplayUtils.dpToPx(context, 12.0F);
        arrowHeight = DisplayUtils.dpToPx(context, 7.0F);

        path = new Path();
        path.moveTo(0f, 0f);
        path.lineTo(arrowWidth, 0f);
        // The vertices are (0,0), (width,0) and (width/2,height): a flat top edge with the tip at
        // the bottom centre.
        path.lineTo(arrowWidth / 2f, arrowHeight);
        path.close();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1f);
    }

    /**
     * Invalidating makes the new colour appear on the next draw.
     */
    void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so match_parent or fixed layout sizes have no effect on
        // this view.
        setMeasuredDimension(arrowWidth, arrowHeight);
    }
}
