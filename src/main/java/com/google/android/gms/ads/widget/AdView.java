package com.google.android.gms.ads.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.ad.banner.AutoRefreshHelper;

/**
 * The frame of a native banner. While it is attached to a window, its refresh helper is scheduled;
 * when it is detached, the refresh is cancelled.
 */
public class AdView extends FrameLayout {
    private AutoRefreshHelper autoRefreshHelper;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoRefreshHelper(AutoRefreshHelper helper) {
        if (autoRefreshHelper != null) {
            autoRefreshHelper.cancel();
        }
        autoRefreshHelper = helper;
        if (helper != null && isAttachedToWindow()) {
            helper.schedule();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRefreshHelper != null) {
            autoRefreshHelper.schedule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (autoRefreshHelper != null) {
            autoRefreshHelper.cancel();
        }
    }
}
