/*
 * Draws a brush-size preview: a disc as wide as the view in outerColor, with a smaller disc in
 * brushColor whose diameter is currentSize. setCurrentProgress maps a 0 to 100 progress onto a
 * diameter between minSize and maxSize and redraws; both colors come from layout attributes, and
 * setInternalColor can change the inner one.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DisplayUtils;
import unnamed.ResourceIds10;

public class CircleBrushSize  extends View {

    private float maxSize;

    private float minSize;

    private Paint outerPaint;

    private Paint brushPaint;

    private int outerColor = Color.parseColor("#DE000000");

    private int brushColor = Color.parseColor("#FFF44336");

    private float currentSize;

    private Context context;

    private int progress = 25;

    /**
     * Linear interpolation clamped to [minSize, maxSize], so progress below 0 or above 100 is
     * pinned to an end. Example with minSize 4 and maxSize 48: progress 25 gives 4 + 44 * 0.25 =
     * 15.
     */
    private float getBrushSize() {

        float tmpProgress = 1f * progress / 100;
        float tmpResult = minSize + ((maxSize - minSize) * tmpProgress);
        tmpResult = Math.max(minSize, tmpResult);
        tmpResult = Math.min(maxSize, tmpResult);
        return tmpResult;
    }

    public int getCurrentProgress() {
        return progress;
    }

    public float getCurrentSize() {
        return currentSize;
    }

    public CircleBrushSize(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBrushSize(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds10.CircleBrushSize, 0, 0);
        if (a != null) {
            outerColor = a.getColor(ResourceIds10.CircleBrushSize_outerColor, Color.parseColor("#DE000000"));
            brushColor = a.getColor(ResourceIds10.CircleBrushSize_brushColor, Color.parseColor("#FFF44336"));
        }
        a.recycle();
        this.context = context;
        // Bounds for getBrushSize come from DisplayUtils.dpToPx of 24 and 2; currentSize starts
        // from 7.5 and does not follow the initial progress of 25 until setCurrentProgress runs.
        maxSize = DisplayUtils.dpToPx(context,24);
        minSize = DisplayUtils.dpToPx(context,2);
        currentSize = DisplayUtils.dpToPx(context,7.5F);
        // The paints are built after the attributes are read, so they start with any colors set in
        // the layout.
        brushPaint = new Paint();
        brushPaint.setColor(brushColor);
        brushPaint.setStyle(Paint.Style.FILL);
        brushPaint.setAntiAlias(true);
        outerPaint = new Paint();
        outerPaint.setColor(outerColor);
        outerPaint.setStyle(Paint.Style.FILL);
        outerPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cX = getWidth() / 2f;
        // Both center coordinates are half the width; in a square view the outer disc touches all
        // four edges. The inner disc uses currentSize as its diameter.
        float cY = cX;

        canvas.drawCircle(cX, cY, getWidth() / 2f, outerPaint);
        canvas.drawCircle(cX, cY, getCurrentSize() / 2, brushPaint);

    }

    public void setCurrentProgress(int progress) {
        this.progress = progress;
        this.currentSize = getBrushSize();
        invalidate();
    }

    public void setCurrentSize(float currentSize) {
        this.currentSize = currentSize;
    }

    public void setInternalColor(int color) {
        this.brushColor = color;
        brushPaint.setColor(color);
        invalidate();
    }
}
