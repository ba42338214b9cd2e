/*
 * Makes the right-hand compound drawable of an edit field act as a clear button: it is shown only
 * while the text is non-empty, and a touch released over it empties the text.
 */
package com.milelia.screenrecorder.video.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class GlitchClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public GlitchClearEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.initClearDrawable();
    }

    private void initClearDrawable() {
        // Read before updating, since the update clears slot 2 when the text is empty; if that
        // happened first, the field would stay null.
        this.clearDrawable = getCompoundDrawables()[2];
        this.updateClearDrawable(getText());
    }

    private void updateClearDrawable(CharSequence sequence) {
        // With no drawable captured, text changes do nothing, including changes reported before
        // the field is set.
        if (this.clearDrawable != null) {
            boolean valid = sequence != null && sequence.length() > 0;
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                    valid ? this.clearDrawable : null, getCompoundDrawables()[3]);
        }
    }

    @Override
    protected void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
        super.onTextChanged(sequence, i, i2, i3);
        updateClearDrawable(sequence);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Action 1 is ACTION_UP. The hit box is the drawable's intrinsic size at the bottom-right
        // inside the padding: height 100, paddingBottom 10 and a drawable 40 high accept y in (50,
        // 90). The event still reaches the superclass.
        if (motionEvent.getAction() == 1 && this.clearDrawable != null) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            int width = getWidth() - getPaddingRight();
            int height = getHeight() - getPaddingBottom();
            if (x < width && x > width - this.clearDrawable.getIntrinsicWidth() && y < height && y > height - this.clearDrawable.getIntrinsicHeight()) {
                setText("");
            }
        }
        return super.onTouchEvent(motionEvent);
    }
}
