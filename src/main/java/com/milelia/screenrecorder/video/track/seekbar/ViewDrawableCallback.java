package com.milelia.screenrecorder.video.track.seekbar;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Redraws a view when one of the drawables it paints itself (not as its background) changes or animates. */
public class ViewDrawableCallback implements Drawable.Callback {
    private final View view;

    public ViewDrawableCallback(View view) {
        this.view = view;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        view.invalidate();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        view.scheduleDrawable(who, what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        view.unscheduleDrawable(who, what);
    }
}
