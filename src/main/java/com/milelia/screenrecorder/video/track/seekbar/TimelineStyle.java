/*
 * Carries display flags, a stroke setting, an indicator size and seven icons for the timeline;
 * createStyle fills them.
 */
package com.milelia.screenrecorder.video.track.seekbar;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import unnamed.Dimensions;

public class TimelineStyle {
    public boolean showRuler = true;
    public boolean showThumb = true;
    public boolean showMarkers = true;
    public boolean highlightEnabled = false;
    public int strokeIndex;
    public float strokeWidth;
    public float offsetY;
    public Drawable[] icons;
    public Dimensions indicator;

    /**
     * Flags 3 are anti-aliasing plus bitmap filtering, and the constructor makes this an opaque
     * red stroke.
     */
    private final Paint strokePaint = new Paint(3);
    private int mode;
    TimelineStyle() {
        strokePaint.setColor(-65536);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
