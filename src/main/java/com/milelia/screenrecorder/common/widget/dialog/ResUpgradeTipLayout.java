/*
 * Constraint layout that widens its left and right padding by the display cutout's safe insets on
 * Android 9 and later. It also keeps its content's maximum width in step with a dimension
 * resource. Insets are reapplied when the view attaches, when the configuration changes and when
 * it becomes visible. The padding is always computed from the padding the view had the first time
 * insets arrived.
 */
package com.milelia.screenrecorder.common.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.DimenRes;
import unnamed.ResourceIds8;

public class ResUpgradeTipLayout extends ConstraintLayout {

    private int basePaddingLeft;
    private int basePaddingRight;
    /**
     * Set once the original left and right padding are stored; later calls start from those values
     * so cutout insets are never added twice.
     */
    private boolean paddingSaved;

    public ResUpgradeTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void applyCutoutPadding(WindowInsets insets) {
        if (insets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        if (!paddingSaved) {
            basePaddingLeft = getPaddingLeft();
            basePaddingRight = getPaddingRight();
            paddingSaved = true;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        // Base padding 16 with a safe inset of 80 gives 96; when the cutout is null or its inset
        // is zero, the padding returns to 16.
        int newPaddingLeft = basePaddingLeft + (cutout == null ? 0 : cutout.getSafeInsetLeft());
        int newPaddingRight = basePaddingRight + (cutout == null ? 0 : cutout.getSafeInsetRight());
        // Skips setPadding, and the layout pass it causes, when the padding already has these
        // values.
        if (getPaddingLeft() != newPaddingLeft || getPaddingRight() != newPaddingRight) {
            setPadding(newPaddingLeft, getPaddingTop(), newPaddingRight, getPaddingBottom());
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        applyCutoutPadding(insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests a fresh insets dispatch now that the view has a window to take them from.
        requestApplyInsets();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation can move the cutout to another edge, so the insets are requested again.
        requestApplyInsets();

        View view = findViewById(ResourceIds8.resUpgradeTipContent);
        if (view == null) return;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof ConstraintLayout.LayoutParams)) return;

        // The resource may resolve differently under the new configuration; the max width is only
        // rewritten and relaid out when it changed.
        int newWidth = getResources().getDimensionPixelSize(DimenRes.resUpgradeTipSize);
        ConstraintLayout.LayoutParams cp = (ConstraintLayout.LayoutParams) lp;
        if (cp.matchConstraintMaxWidth == newWidth) return;

        cp.matchConstraintMaxWidth = newWidth;
        view.setLayoutParams(cp);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // getRootWindowInsets is null while detached, and in that case applyCutoutPadding does
            // nothing.
            applyCutoutPadding(getRootWindowInsets());
        }
    }
}
