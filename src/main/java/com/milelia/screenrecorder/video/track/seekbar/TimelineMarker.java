/*
 * Holds the result of createMarker: the clip and time asked for, the chosen cell and its layout
 * index, and how many pixels of the target width the walk consumed. getRemainingWidth is the pixel
 * offset still left inside that cell.
 */
package com.milelia.screenrecorder.video.track.seekbar;

import java.util.concurrent.TimeUnit;

import unnamed.StringDecoder2;
import unnamed.TextItem3;

class TimelineMarker {
    public TextItem3 cell;
    public float totalWidth;
    public float accumulatedWidth;
    public long timeMicros;
    public int cellIndex;
    public int itemIndex;
    public int baseWidth;

    /**
     * One millisecond, that is 1000 microseconds, is the slack matchesPosition allows between
     * times.
     */
    private long tolerance = TimeUnit.MILLISECONDS.toMicros(1);

    public TimelineMarker() {
        cellIndex = -1;
        itemIndex = -1;
        accumulatedWidth = 0;
    }

    boolean isValid() {
        return cell != null && itemIndex != -1;
    }

    boolean matchesPosition(int i, long timeMicros) {
        return cellIndex == i && Math.abs(this.timeMicros - timeMicros) <= tolerance;
    }

    float getRemainingWidth() {
        return totalWidth - accumulatedWidth;
    }

    float getRemainingAfter(float offset) {
        return offset - getRemainingWidth();
    }

    @Override
    public String toString() {
        return StringDecoder2.decode("", "") + itemIndex + StringDecoder2.decode("", "") + getRemainingWidth()
                + StringDecoder2.decode("", "") + getRemainingAfter(baseWidth);
    }
}
