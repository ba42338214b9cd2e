/*
 * Abstract base that supplies default StyleProvider values and converts dp and sp to whole pixels
 * through the context's display metrics. Subclasses must supply the start and top padding, which
 * the end and bottom padding mirror.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;

public abstract class ContextStyle implements StyleProvider {

    private Context context;

    public ContextStyle(Context context) {
        this.context = context;
    }

    /**
     * The cast truncates toward zero, so 1.5 dp at density 1.0 gives 1 pixel.
     */
    protected int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    protected int spToPx(float sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getMaxLines() {
        return 5;
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#000000");
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getElevation() {
        return 30;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    public int getPaddingEnd() {
        // End padding copies start padding unless a subclass overrides this, so the horizontal
        // padding stays symmetric.
        return getPaddingStart();
    }

    @Override
    public int getPaddingBottom() {
        return getPaddingTop();
    }

    /**
     * Returns pixels, not dp: 6 dp at density 2.0 gives 12.0.
     */
    @Override
    public float getMarginDp() {
        return dpToPx(6.0F);
    }

}
