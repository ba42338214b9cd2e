/*
 * Computes where a chip's box, icon and label go inside a given rectangle, using the padding and
 * size values in a TextStyle. Each method is independent and reads only its arguments and
 * TextStyle. computeBoundsFrom and computeMatrix write into the inherited bounds and matrix
 * objects and return them, so each call overwrites the result of the previous one.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ChipLayout extends BaseOverlay {
    private final String label = StringDecoder2.decode("", "");

    @Override
    public Rect computeBoundsFrom(RectF rectF, TextStyle textStyle) {
        // Casting to int truncates each edge toward zero rather than rounding.
        this.bounds.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        return this.bounds;
    }

    @Override
    public Matrix computeMatrix(RectF rectF, TextStyle textStyle) {
        // Resetting first makes the postScale and postTranslate calls below start from the
        // identity matrix, not from the previous result.
        this.matrix.reset();
        Rect copy = textStyle.topIcon.getBounds();
        // The width is floored at 1 so that a rectangle narrower than its offsets still yields a
        // positive scale.
        float max = Math.max(1.0f, (rectF.width() - ((float) textStyle.offsets[0])) - ((float) textStyle.offsets[2]));
        // Uses one scale for both axes, the smaller of the width and height ratios, so the icon
        // keeps its aspect ratio. Example: a 100x40 rect with offsets 10 and 10 and a 20x20 icon
        // gives min(80/20, 40/20) = 2.
        float min = Math.min(max / ((float) copy.width()), rectF.height() / ((float) copy.height()));
        float f = ((float) textStyle.offsets[0]) + rectF.left;
        // Centers the scaled icon vertically, then shifts it by offsets[1]. With the example
        // above, bottom - 20 - 20 puts the icon's top at rect.top.
        float height = ((rectF.bottom - (rectF.height() / 2.0f)) - ((min * ((float) copy.height())) / 2.0f)) + ((float) textStyle.offsets[1]);
        this.matrix.postScale(min, min);
        this.matrix.postTranslate(f, height);
        return this.matrix;
    }

    @Override
    public RectF computeTextRect(RectF rectF, String str, Drawable drawable, TextStyle textStyle, Paint paint) {
        float f;
        if (drawable == null) {
            f = 0.0f;
        } else {
            f = (float) textStyle.paddingBottom;
        }
        float f2 = rectF.left + ((float) textStyle.heights[0]);
        // f3 is twice the vertical center, so (f3 - f4)/2 and (f3 + f4)/2 bound a band textSize
        // tall around that center.
        float f3 = rectF.top + rectF.bottom;
        float f4 = (float) textStyle.textSize;
        return new RectF(f2, (f3 - f4) / 2.0f, f2 + ((float) textStyle.widths[0]) + f + ((float) textStyle.scale) + paint.measureText(str) + ((float) textStyle.widths[2]), (f3 + f4) / 2.0f);
    }

    @Override
    public Rect computeIconBounds(RectF rectF, Drawable drawable, TextStyle textStyle) {
        if (drawable == null) {
            return null;
        }
        float f = rectF.left + ((float) textStyle.widths[0]);
        float f2 = rectF.bottom + rectF.top;
        float f3 = (float) textStyle.paddingBottom;
        // Returns a square paddingBottom wide, vertically centered, so paddingBottom serves as the
        // icon size here and as the icon gap in computeTextRect.
        return new Rect((int) f, (int) ((f2 - f3) / 2.0f), (int) (f + f3), (int) ((f2 + f3) / 2.0f));
    }

    @Override
    public float[] computeIconPoints(RectF rectF, Drawable drawable, TextStyle textStyle, Paint paint) {
        return new float[]{rectF.left + ((float) textStyle.widths[0]) + ((float) textStyle.scale) + (drawable == null ? 0.0f : (float) textStyle.paddingBottom), getBaseline(paint, (rectF.bottom + rectF.top) / 2.0f)};
    }

    @Override
    public RectF computeRect(float f, float f2, TextStyle textStyle) {
        Vec3 vec3 = textStyle.options;
        float[] fArr = vec3.values;
        float f3 = fArr[0];
        float f4 = vec3.x;
        // Only the width argument is used, and the bottom edge is values[0] plus x plus y.
        return new RectF(fArr[2], f3, f - fArr[3], f3 + f4 + vec3.y);
    }
}
