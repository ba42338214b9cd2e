package com.milelia.screenrecorder.video.track.layouts;

/** A track of the timeline panel that can be told to let touches pass (while another track is dragged). */
public interface TrackView {
    void setIgnoreAllTouchEvent(boolean ignore);
}
