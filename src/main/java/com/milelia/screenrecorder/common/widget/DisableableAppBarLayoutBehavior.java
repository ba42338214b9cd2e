/*
 * AppBarLayout behavior that lets a nested scroll start only while nestedScrollEnabled is true.
 * The field starts false and the class has no setter, so scrolling content does not move the app
 * bar.
 */
package com.milelia.screenrecorder.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class DisableableAppBarLayoutBehavior extends AppBarLayout.Behavior {

    private boolean nestedScrollEnabled;

    public DisableableAppBarLayoutBehavior() {
    }

    public DisableableAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // The && short-circuits, so the parent behavior is not consulted at all while the flag is
        // false.
        return nestedScrollEnabled && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);
    }
}
