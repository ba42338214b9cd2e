/*
 * ViewPager whose swipe paging can be switched off, and whose one-argument setCurrentItem animates
 * or jumps according to a stored flag. Both flags start true.
 */
package com.milelia.screenrecorder.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    private boolean enableScroll = true;
    private boolean enableSmoothScroll  = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smooth) {
        super.setCurrentItem(item, smooth);
    }

    public void setCurrentItem(int item) {
        super.setCurrentItem(item,enableSmoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When scrolling is disabled, the base check is skipped and false is returned, so touches
        // go on to the pages.
        try {
            return this.enableScroll && super.onInterceptTouchEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
            return super.onInterceptTouchEvent(event);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the touch unconsumed, so the pager never moves by
        // swipe.
        return this.enableScroll && super.onTouchEvent(event);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    public void setEnableSmoothScroll(boolean enableSmoothScroll) {
        this.enableSmoothScroll = enableSmoothScroll;
    }
}
