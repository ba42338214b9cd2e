/*
 * Image view implementing Checkable that adds android state_checked to its drawable state, so
 * state-list drawables and tints can show a checked look. setChecked and toggle refresh that
 * state.
 */
package com.milelia.screenrecorder.video.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

public class CheckableImageView extends AppCompatImageView implements Checkable {

    private static final int[] checkedStateSet = {
            android.R.attr.state_checked
    };

    private boolean checked;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so mergeDrawableStates has room for the checked state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (this.isChecked())
            mergeDrawableStates(drawableState, checkedStateSet);

        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshes even when the value is unchanged.
        this.checked = checked;
        this.refreshDrawableState();
    }

    @Override
    public void toggle() {
        this.setChecked(!this.isChecked());
    }
}
