/*
 * Groups an index, an int array range and a float ratio.
 */
package com.milelia.screenrecorder.video.track.seekbar;

public class CellRange {
    int index;

    int[] range;

    float ratio;
}
