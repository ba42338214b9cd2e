/*
 * Plain data holder for one section of a seek bar: its offset, text, selection state, count and
 * index.
 */
package com.milelia.screenrecorder.common.widget.seekbar;

public class SeekBarSection {

    public AndroidSeekBar seekBar;
    public float offset;
    public boolean selected;
    public String text;
    public int count;
    public int index;

    SeekBarSection(AndroidSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
