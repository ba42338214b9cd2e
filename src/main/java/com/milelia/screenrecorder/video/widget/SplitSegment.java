/*
 * Holds one segment of the seek bar timeline as a start and an end progress value.
 */
package com.milelia.screenrecorder.video.widget;

public class SplitSegment {
    public float start;
    public float end;

    SplitSegment(float startPosition, float endPosition) {
        this.start = startPosition;
        this.end = endPosition;
    }
}
