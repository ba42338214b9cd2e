/*
 * A RecyclerView whose touch handling can be switched off through TrackView: while the flag is set
 * it neither intercepts nor consumes any event, so the touches go on to other views; with the flag
 * cleared it behaves as a plain RecyclerView.
 */
package com.milelia.screenrecorder.video.track.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** One row of the timeline panel (item_track_row): lets touches pass while another row is being dragged. */
public class TrackRecyclerView extends RecyclerView implements TrackView {
    private boolean ignoreAllTouchEvent;

    public TrackRecyclerView(Context context) {
        super(context);
    }

    public TrackRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setIgnoreAllTouchEvent(boolean ignore) {
        this.ignoreAllTouchEvent = ignore;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With the flag set, the parent's interception logic is not even run, so this row cannot
        // start a scroll of its own.
        return !ignoreAllTouchEvent && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return !ignoreAllTouchEvent && super.onTouchEvent(e);
    }
}
