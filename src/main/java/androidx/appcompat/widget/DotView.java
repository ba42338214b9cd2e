/*
 * Fills a circle in one color, centered in the view with a radius of half the width. The color
 * comes from a layout attribute, and setInternalColor changes it and redraws.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ResourceIds10;
import unnamed.StyleableAttrIds;

public class DotView extends View {

    private Paint paint;

    private int color = Color.parseColor("#FFFFFFFF");

    private Context context;

    public DotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * The Paint is built after the attribute is read, so it starts with the layout's color, or
     * white when none is set.
     */
    private void initAttrs(Context context, AttributeSet attributeSet) {
        this.context = context;
        TypedArray a = getContext().obtainStyledAttributes(attributeSet, StyleableAttrIds.DotView);
        color = a.getColor(ResourceIds10.ColorCircleView_color, color);
        a.recycle();

        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The radius depends only on the width, so in a view wider than it is tall the circle is
        // cut off at the top and bottom.
        canvas.drawCircle(w/2f, h/2f, w/2f, paint);
    }

    public void setInternalColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }
}
