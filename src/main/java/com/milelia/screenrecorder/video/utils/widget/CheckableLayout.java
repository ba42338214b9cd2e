/*
 * Frame layout implementing Checkable that adds state_checked to its drawable state, so background
 * selectors and children that duplicate parent state can reflect it.
 */
package com.milelia.screenrecorder.video.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableLayout extends FrameLayout implements Checkable {

    private static final int[] checkedStateSet = {
            android.R.attr.state_checked
    };

    private boolean checked;

    public CheckableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Adding 1 to extraSpace reserves the slot that mergeDrawableStates fills with
        // state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }

        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Repeated calls with the same value are ignored, so refreshDrawableState runs only on a
        // real change.
        if (checked != this.checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        this.setChecked(!this.checked);
    }
}
