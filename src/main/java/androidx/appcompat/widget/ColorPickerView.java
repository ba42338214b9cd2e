/*
 * Shows a color bar: a list of colors is rendered as a rounded linear gradient into an offscreen
 * bitmap, and a circular indicator marks the selected position along the bar, horizontally or
 * vertically. onLayout finds the padded area, centers the selector the first time, sizes the bar
 * and indicator, rebuilds the shader and allocates both bitmaps. onDraw repaints a bitmap only
 * when its dirty flag is set, then draws both. Touches move the selector along the bar, and
 * getColor reads the bitmap pixel under it.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ResourceIds10;

public class ColorPickerView extends View {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * Fields are written in this order: selectorX, selectorY, gradient bitmap, colors, then the
     * indicator bitmap, which may be null.
     */
    private static class SavedState extends BaseSavedState {
        Bitmap gradientBitmap;
        Bitmap indicatorBitmap = null;
        int[] colors;
        int selectorX;
        int selectorY;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing one side
         * without the other misreads the parcel.
         */
        SavedState(Parcel in) {
            super(in);
            selectorX = in.readInt();
            selectorY = in.readInt();
            gradientBitmap = in.readParcelable(Bitmap.class.getClassLoader());
            colors = in.createIntArray();
            indicatorBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeInt(this.selectorX);
            dest.writeInt(this.selectorY);
            dest.writeParcelable(this.gradientBitmap, flags);
            dest.writeIntArray(this.colors);
            dest.writeParcelable(this.indicatorBitmap, flags);
        }
    }

    /**
     * Selector center in view coordinates; Integer.MAX_VALUE, set in the constructor, means not
     * yet placed, and onLayout then centers it.
     */
    private int selectorX;
    private int selectorY;

    /**
     * Where the gradient bitmap is drawn in the view; its width and height also set the bitmap
     * size and the shader length.
     */
    private final Rect gradientRect = new Rect();

    private LinearGradient gradient;
    private final Paint gradientPaint;

    private int rightEdge;
    private int bottomEdge;
    private int paddingLeft;
    private int paddingTop;

    private int indicatorColor;

    private int currentColor;

    private final Rect indicatorRect = new Rect();

    private final Paint indicatorPaint;

    private Orientation orientation;

    private boolean showIndicator;

    private boolean gradientDirty = true;
    private boolean indicatorDirty = true;

    private int indicatorRadius;

    private int[] colors = null;

    private Bitmap gradientBitmap;

    private Bitmap indicatorBitmap;

    public interface OnColorPickerChangeListener {
    }

    /**
     * Maps the selector to a pixel of gradientBitmap, whose origin is gradientRect's top-left.
     * Along the bar it uses the offset from the rect's start, clamped when the selector lies
     * before or past the rect; across the bar it uses the middle row or column. Example,
     * horizontal, with left 21 and selectorX 121: column 100. The result is also stored in
     * currentColor.
     */
    private int pickColor() {
        int x;
        int y;
        if (orientation == Orientation.HORIZONTAL) {
            y = (gradientRect.bottom - gradientRect.top) / 2;
            if (selectorX < gradientRect.left)
                x = 1;
            else if (selectorX > gradientRect.right)
                x = gradientBitmap.getWidth() - 1;
            else
                x = selectorX - gradientRect.left;
        } else {
            x = (gradientRect.right - gradientRect.left) / 2;
            if (selectorY < gradientRect.top)
                y = 1;
            else if (selectorY > gradientRect.bottom)
                y = gradientBitmap.getHeight() - 1;
            else
                y = selectorY - gradientRect.top;
        }

        return currentColor = normalizeArgb(gradientBitmap.getPixel(x, y));
    }

    /**
     * dimenChosen is the shorter padded side, or a sixth of the bar's length when the view is not
     * longer along the bar than across it. The margin is a ninth of it, the indicator radius 3.5
     * margins and the bar's half-thickness 1.5 margins. Example, horizontal, 400 by 60: margin 6,
     * indicatorRadius 21, a bar 18 thick, centered vertically and inset 21 from each padded end.
     */
    private void updateGradientRect() {
        int h = bottomEdge - paddingTop;
        int w = rightEdge - paddingLeft;

        // getMinimum size a line take space
        int dimenChosen = Math.min(w, h);
        if (orientation == Orientation.HORIZONTAL) {
            if (w <= h) {
                dimenChosen = w / 6;
            }
        } else {
            if (w >= h) {
                dimenChosen = h / 6;
            }
        }

        // space between line and 2 corner
        int margin = dimenChosen / 9;
        // indicator size
        indicatorRadius = 7 * margin / 2;
        int paddingDimenForIndicator = 3 * margin / 2;

        if (orientation == Orientation.HORIZONTAL) {
            gradientRect.set(
                    paddingLeft + indicatorRadius, getHeight() / 2 - paddingDimenForIndicator,
                    rightEdge - indicatorRadius, getHeight() / 2 + paddingDimenForIndicator
            );
        } else {
            gradientRect.set(
                    getWidth() / 2 - paddingDimenForIndicator, paddingTop + indicatorRadius,
                    getWidth() / 2 + paddingDimenForIndicator, bottomEdge - indicatorRadius
            );
        }
    }

    /**
     * Frees the old bitmaps, then allocates new ones sized to gradientRect and to the indicator
     * diameter; both sizes must be positive, since createBitmap rejects a zero width or height.
     */
    private void recreateBitmaps() {
        int gradientBmW = gradientRect.width();
        int gradientBmH = gradientRect.height();

        int indicatorBmW = indicatorRadius * 2;
        int indicatorBmH = indicatorBmW;

        if (gradientBitmap != null && !gradientBitmap.isRecycled()) {
            gradientBitmap.recycle();
            gradientBitmap = null;
        }

        if (indicatorBitmap != null && !indicatorBitmap.isRecycled()) {
            indicatorBitmap.recycle();
            indicatorBitmap = null;
        }

        gradientBitmap = Bitmap.createBitmap(gradientBmW, gradientBmH, Bitmap.Config.ARGB_8888);
        indicatorBitmap = Bitmap.createBitmap(indicatorBmW, indicatorBmH, Bitmap.Config.ARGB_8888);
    }

    /**
     * The black pass gives the bar an opaque base under any translucent gradient colors, and
     * corners of half the thickness make its ends round. The shader is cleared afterwards so later
     * uses of gradientPaint, such as the bitmap draws in onDraw, start without it.
     */
    private void drawGradient() {
        Canvas canvas = new Canvas(gradientBitmap);
        RectF bounds = new RectF(0, 0, gradientBitmap.getWidth(), gradientBitmap.getHeight());
        int corner = orientation == Orientation.HORIZONTAL ? gradientBitmap.getHeight() / 2 : gradientBitmap.getWidth() / 2;

        gradientPaint.setColor(Color.BLACK);
        canvas.drawRoundRect(bounds, corner, corner, gradientPaint);

        gradientPaint.setShader(gradient);
        canvas.drawRoundRect(bounds, corner, corner, gradientPaint);
        gradientPaint.setShader(null);
        gradientDirty = false;
    }

    /**
     * The disc is 3 pixels smaller than indicatorRadius so the 3-pixel gray shadow fits inside the
     * bitmap.
     */
    private void drawIndicator() {
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setShadowLayer(3, 0, 0, Color.GRAY);
        Canvas canvas = new Canvas(indicatorBitmap);
        canvas.drawCircle(indicatorRadius, indicatorRadius, indicatorRadius - 3, indicatorPaint);
        indicatorDirty = false;
    }

    /**
     * Only the axis along the bar is checked, with strict bounds equal to gradientRect's ends, so
     * any accepted touch falls inside the gradient bitmap when pickColor maps it.
     */
    private boolean isInsideGradient(int x, int y) {
        // Check if the point is inside the gradient view bounds
        if (orientation == Orientation.HORIZONTAL) {
            if (x <= paddingLeft + indicatorRadius || x >= rightEdge - indicatorRadius)
                return false;
        } else {
            if (y <= paddingTop + indicatorRadius || y >= bottomEdge - indicatorRadius)
                return false;
        }

        return true;
    }

    private int normalizeArgb(int color) {
        return Color.argb(
                Color.alpha(color),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
        );
    }

    /**
     * setColors spreads these ten stops evenly: white, red, yellow, green, cyan, blue, magenta,
     * red, then black twice, so the last ninth of the bar is solid black.
     */
    public int[] getDefaultColors() {
        return new int[]{
                Color.rgb(255, 255, 255),
                Color.rgb(255, 0, 0),
                Color.rgb(255, 255, 0),
                Color.rgb(0, 255, 0),
                Color.rgb(0, 255, 255),
                Color.rgb(0, 0, 255),
                Color.rgb(255, 0, 255),
                Color.rgb(255, 0, 0),
                Color.rgb(0, 0, 0),
                Color.rgb(0, 0, 0)};
    }

    /**
     * Reads the pixel on every call, returning the bitmap as onDraw last painted it.
     */
    public int getColor() {
        return pickColor();
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        gradientBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        indicatorBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

        // A software layer sends all drawing, including the indicator's shadow layer, through the
        // software renderer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);

        selectorX = selectorY = Integer.MAX_VALUE;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceIds10.ColorPickerView, defStyleAttr, 0);

        indicatorColor = a.getColor(ResourceIds10.ColorPickerView_indicatorColor, Color.WHITE);
        int orientation = a.getInteger(ResourceIds10.ColorPickerView_orientation, 0);
        this.orientation = orientation == 0 ? Orientation.HORIZONTAL : Orientation.VERTICAL;
        showIndicator = a.getBoolean(ResourceIds10.ColorPickerView_showIndicator, true);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The bitmap is stretched into gradientRect, which matches its size after layout.
        if (gradientDirty)
            drawGradient();

        canvas.drawBitmap(gradientBitmap, null, gradientRect, gradientPaint);

        if (showIndicator) {
            if (indicatorDirty)
                drawIndicator();
            // The indicator is centered on the selector and drawn after the bar, so it sits on top
            // of it.
            indicatorRect.set(
                    selectorX - indicatorRadius,
                    selectorY - indicatorRadius,
                    selectorX + indicatorRadius,
                    selectorY + indicatorRadius
            );
            canvas.drawBitmap(indicatorBitmap, null, indicatorRect, gradientPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        paddingTop = getPaddingTop();
        paddingLeft = getPaddingLeft();

        bottomEdge = getMeasuredHeight() - getPaddingBottom();
        rightEdge = getMeasuredWidth() - getPaddingRight();

        // if selector index not init (position selector in center)
        if (selectorX == Integer.MAX_VALUE || selectorY == Integer.MAX_VALUE) {
            selectorX = getWidth() / 2;
            selectorY = getHeight() / 2;
        }

        // Order matters: the rect must be sized before setColors, whose shader spans it, and
        // before recreateBitmaps, which sizes the bitmaps from it and from indicatorRadius.
        updateGradientRect();
        if (colors == null)
            setColors(getDefaultColors());
        else
            setColors(colors);
        recreateBitmaps();

        if (showIndicator)
            indicatorDirty = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthAllowed = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);

        int widthDesired = widthMode == MeasureSpec.EXACTLY ? widthAllowed : getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        int heightDesired = heightMode == MeasureSpec.EXACTLY ? heightAllowed : getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();
        // Sizes are raw pixels: the length along the bar is at least 280 + 2 * 70 = 420 and the
        // thickness at least 70, even under an EXACTLY spec that is smaller.
        int min = 70;
        int lengthDesired = 280 + min * 2;
        int width = Math.max(widthDesired, orientation == Orientation.HORIZONTAL ? lengthDesired : min);
        int height = Math.max(heightDesired, orientation == Orientation.HORIZONTAL ? min : lengthDesired);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());

        selectorX = saved.selectorX;
        selectorY = saved.selectorY;
        colors = saved.colors;
        // A later onLayout replaces these bitmaps with fresh ones and rebuilds the shader from the
        // restored colors.
        gradientBitmap = saved.gradientBitmap;
        if (showIndicator) {
            indicatorBitmap = saved.indicatorBitmap;
            indicatorDirty = true;
        }
        gradientDirty = true;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState saved = new SavedState(super.onSaveInstanceState());

        saved.selectorX = selectorX;
        saved.selectorY = selectorY;
        saved.gradientBitmap = gradientBitmap;
        saved.colors = colors;
        if (showIndicator)
            saved.indicatorBitmap = indicatorBitmap;
        return saved;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getActionMasked();
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        // A touch outside the bar's ends is still consumed, so the gesture stays with this view,
        // but the selector does not move.
        if (!isInsideGradient(x, y)) return true;

        // The selector snaps to the view's center line across the bar, so it moves only along the
        // bar's axis.
        if (orientation == Orientation.HORIZONTAL) {
            selectorX = x;
            selectorY = getHeight() / 2;
        } else {
            selectorX = getWidth() / 2;
            selectorY = y;
        }


        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:

                break;
        }

        invalidate();
        return true;
    }

    /**
     * The shader runs from 0 to the bar's length because it is painted into gradientBitmap, not
     * onto the view. Null positions space the stops evenly, and LinearGradient rejects fewer than
     * two colors. The array is kept for relayout and for saved state.
     */
    public void setColors(int... colors) {
        gradient = null;
        this.colors = colors;
        if (orientation == Orientation.HORIZONTAL)
            gradient = new LinearGradient(0, 0, gradientRect.width(), 0, colors, null, Shader.TileMode.CLAMP);
        else
            gradient = new LinearGradient(0, 0, 0, gradientRect.height(), colors, null, Shader.TileMode.CLAMP);

        gradientDirty = true;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        indicatorDirty = true;
        invalidate();
    }

    /**
     * requestLayout leads to onLayout, which recomputes the bar for the new axis, rebuilds the
     * shader and reallocates the bitmaps.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        indicatorDirty = true;
        gradientDirty = true;
        requestLayout();
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {

    }
}
