/*
 * Text view that shows a spinning loading drawable at its start and shifts both the icon and the
 * text toward the horizontal centre when drawing. The spinner is set up once in the constructor
 * and runs after startLoading(). onDraw places it from a saved copy of its original bounds before
 * the normal text drawing.
 */
package com.milelia.screenrecorder.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.AppContext;
import unnamed.DisplayUtils;
import unnamed.SpinnerDrawable;

public class DrawableText extends AppCompatTextView {

    private SpinnerDrawable loadingDrawable;
    private Rect iconBounds;

    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcon();
    }

    /**
     * Half of the width left after the compound start padding (which includes the icon) and the
     * measured text; width 300, padding 40 and text 100 give 80.
     */
    private float getCenterOffset() {
        return (getWidth() - (getCompoundPaddingStart() + getTextWidth())) / 2.0f;
    }

    private void initIcon() {
        loadingDrawable = new SpinnerDrawable(getContext());
        loadingDrawable.setColor(getTextColors().getDefaultColor());
        int widthPx = DisplayUtils.dpToPx(AppContext.get(), 24.0F);
        loadingDrawable.setBounds(0, 0, widthPx, widthPx);
        // The saved copy keeps the original zero-based bounds, so each onDraw offsets from them
        // and not from the last shifted bounds.
        iconBounds = loadingDrawable.copyBounds();
        setCompoundDrawables(loadingDrawable, null, null, null);
        loadingDrawable.setSpeed(10.0F);
    }

    private float getTextWidth() {
        return getPaint().measureText(getText().toString());
    }

    public void startLoading() {
        loadingDrawable.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int offset = (int) getCenterOffset();
        Drawable drawable = loadingDrawable;
        drawable.setBounds(offset, iconBounds.top, iconBounds.right + offset, iconBounds.bottom);
        // Shifts all drawing left by half the icon width plus the drawable padding, using integer
        // division; a 24 px icon with 8 px padding moves it 16 px.
        canvas.translate(-((iconBounds.width() + getCompoundDrawablePadding()) / 2), 0);
        super.onDraw(canvas);
    }
}
