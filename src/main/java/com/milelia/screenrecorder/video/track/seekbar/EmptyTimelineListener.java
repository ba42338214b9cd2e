/*
 * Implements every TimelineSeekBar.ItemEventListener callback as a no-op, so a subclass overrides
 * only what it needs. Three callbacks are routed into the seek hooks at the bottom, each passing
 * its arguments through unchanged: onClipResized goes to onSeekStarted, onClipMoved to
 * onSeekFinished and onItemTimeChanged to onSeekChanged. SeekBarListenerDispatcher reaches these
 * three through dispatchTouchDown, dispatchTimeChanged and dispatchTimeStarted. Overriding the
 * seek hooks is therefore enough to follow a touch, a scroll and a stop on the strip.
 */
package com.milelia.screenrecorder.video.track.seekbar;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyTimelineListener implements TimelineSeekBar.ItemEventListener {

    @Override
    public void onItemOffsetChanged(View view, int i, int i2) {
    }

    @Override
    public void onTouchItem(MotionEvent motionEvent, RecyclerView.ViewHolder e, int i) {
    }

    @Override
    public void onTimeRangeChanged(View view, int i, long j, long j2) {
    }

    @Override
    public void onSelectStateChanged(View view, int i, boolean z) {
    }

    @Override
    public void onClipResized(View view, int i, int i2) {
        // Overriding onClipResized without calling super stops onSeekStarted from firing, and the
        // same holds for the other two routed callbacks.
        onSeekStarted(view, i, i2);
    }

    @Override
    public void onItemPressed(View view, int i) {
    }

    @Override
    public void onItemReleased(View view, int i) {
    }


    @Override
    public void onItemMoved(View view, int i, int i2) {
    }

    @Override
    public void onItemTapped(View view, int i) {
    }

    @Override
    public void onZoomChanged(float f) {
    }

    @Override
    public void onItemStartChanged(View view, int i, long j) {
    }

    @Override
    public  void onItemEndChanged(View view, int i, long j) {
    }
    @Override
    public void onRectChanged(View view, RectF rectF, int i) {
    }
    @Override
    public void onItemLongPressed(View view, int i) {
    }

    @Override
    public void onItemSelected(View view, int i) {
    }

    @Override
    public void onItemDeselected(View view, int i) {
    }

    @Override
    public void onItemDragged(View view, int i, int i2, boolean z) {
    }

    @Override
    public void onClipMoved(View view, int i, long j, int i2, boolean z) {
        // The long is the playhead time, and the last int and boolean become the hook's dx and
        // isScrolling.
        onSeekFinished(view, i, j, i2, z);
    }

    @Override
    public void onClipTrimmed(View view, int i, long j, long j2) {
    }
    @Override
    public void onItemTimeChanged(View view, int i, long j) {
        onSeekChanged(view, i, j);
    }

    /** A touch went down on the strip (on the clip at the index). */
    public void onSeekStarted(View view, int index, int clipIndex) {
    }

    /** The strip is scrolling: the playhead is at the time in the clip. */
    public void onSeekFinished(View view, int clipIndex, long timeUs, int dx, boolean isScrolling) {
    }

    /** The strip stopped: the playhead is at the time in the clip. */
    public void onSeekChanged(View view, int clipIndex, long timeUs) {
    }
}
