/*
 * Draws a color swatch: a filled circle in color whose diameter is the radius field, centered in
 * the view. When selected, it becomes a disc of that color framed by a dark band and then an outer
 * ring of the same color, each ringWidth thick. Color and selection come from layout attributes
 * and can be changed by setInternalColor and setIsSelected, which redraw.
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

public class ColorCircleView extends View {

    private Paint fillPaint;

    private Paint outsidePaint;

    private Paint innerPaint;

    private int color = Color.parseColor("#FFFFFFFF");
    private int outsideColor = Color.parseColor("#FF000000");
    private int innerColor = Color.parseColor("#FF2E2E2E");

    private int radius;

    private int ringWidth;

    private boolean selected;

    private Context context;

    public int getColor() {
        return color;
    }

    /**
     * Reports the flag from the selected attribute or from setIsSelected, not the selection state
     * kept by View.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    public ColorCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds10.ColorCircleView);
        color = a.getColor(ResourceIds10.ColorCircleView_color, color);
        outsideColor = a.getColor(ResourceIds10.ColorCircleView_outsideColor, outsideColor);
        selected = a.getBoolean(ResourceIds10.ColorCircleView_selected, selected);
        a.recycle();

        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        outsidePaint = new Paint();
        outsidePaint.setColor(outsideColor);
        outsidePaint.setStyle(Paint.Style.FILL);
        outsidePaint.setAntiAlias(true);

        innerPaint = new Paint();
        innerPaint.setColor(innerColor);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setAntiAlias(true);

        // This value is treated as a diameter, since onDraw halves it.
        radius = DisplayUtils.dpToPx(context, 24);
        ringWidth = DisplayUtils.dpToPx(context, 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        // The three circles are drawn largest first, so each one covers the center of the one
        // before it. With radius 48 and ringWidth 4 the radii are 28, 24 and 20: a fill ring from
        // 24 to 28, an innerColor band from 20 to 24, and a fill disc inside.
        if (selected) {

            canvas.drawCircle(w / 2f, h / 2f, radius / 2f + ringWidth, fillPaint);
            canvas.drawCircle(w / 2f, h / 2f, radius / 2f, innerPaint);
            canvas.drawCircle(w / 2f, h / 2f, radius / 2f - ringWidth, fillPaint);
        } else {

            canvas.drawCircle(w / 2f, h / 2f, radius / 2f, fillPaint);
        }
    }

    public void setInternalColor(int color) {
        this.color = color;
        fillPaint.setColor(color);
        invalidate();
    }

    public void setIsSelected(boolean isSelected) {
        this.selected = isSelected;
        invalidate();
    }

    public void setOutSideColor(int color) {
        this.outsideColor = color;
        outsidePaint.setColor(color);
        invalidate();
    }


}
