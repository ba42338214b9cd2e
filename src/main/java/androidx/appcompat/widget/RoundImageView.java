/*
 * An ImageView whose drawing is clipped to a shape rebuilt on every draw. With extraCircle set the
 * shape is a circle inset by borderWidth; otherwise, with isCircle set, it is a full circle;
 * otherwise it is a rectangle with rounded corners of cornerRadius. The flags and the corner
 * radius come from layout attributes, and setExtraCircle switches the inset circle at runtime.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import unnamed.DisplayUtils;
import unnamed.ResourceIds10;

public final class RoundImageView extends AppCompatImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public void initAttrs(Context context, AttributeSet attributeSet) {
        // Defaults come from DisplayUtils.dpToPx; the attribute values below replace them only
        // when the layout sets them.
        cornerRadius = DisplayUtils.dpToPx(context, 8);
        borderWidth = DisplayUtils.dpToPx(context, 2);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        TypedArray a = context.obtainStyledAttributes(attributeSet, ResourceIds10.RoundImageView);
        if (a.hasValue(ResourceIds10.RoundImageView_cornerRadius)) {
            cornerRadius = a.getDimension(ResourceIds10.RoundImageView_cornerRadius, cornerRadius);
        }
        if (a.hasValue(ResourceIds10.RoundImageView_isCircle)) {
            isCircle = a.getBoolean(ResourceIds10.RoundImageView_isCircle, false);
        }
        if (a.hasValue(ResourceIds10.RoundImageView_extraCircle)) {
            extraCircle = a.getBoolean(ResourceIds10.RoundImageView_extraCircle, false);
        }
        a.recycle();

    }

    /**
     * These fields have no initializers, so the values that initAttrs writes in the constructor
     * body are kept; rect and clipPath are set before that body runs.
     */
    private float cornerRadius;
    private boolean extraCircle;
    private boolean isCircle;
    private RectF rect = new RectF();
    private Path clipPath = new Path();
    private PaintFlagsDrawFilter drawFilter;

    private int borderWidth;

    @Override
    protected void onDraw(Canvas canvas) {
        rect.left = 0;
        rect.top = 0;
        rect.right = getWidth();
        rect.bottom = getHeight();

        clipPath.reset();
        if (extraCircle) {
            // The circle's radius comes from the width alone, so in a view that is not square the
            // circle is centered but sized to the width.
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f - borderWidth, Path.Direction.CCW);
        } else {
            if (isCircle) {
                clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, Path.Direction.CCW);
            } else {
                clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
            }
        }

        // save and restore keep the clip and the draw filter confined to the image drawn by
        // super.onDraw.
        canvas.save();
        canvas.setDrawFilter(drawFilter);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setExtraCircle(boolean extraCircle) {
        this.extraCircle = extraCircle;
        invalidate();
    }
}
