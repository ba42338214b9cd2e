/*
 * Wraps the platform seek bar so callers listen through one SeekBarListener. The constructor
 * installs an internal change listener once. Each progress change is packed into a SeekBarSection
 * holding the value, the max, whether the user moved it, the fraction and the label text, and then
 * forwarded. Touch start and stop are forwarded as they are, and with no listener set every event
 * is dropped.
 */
package com.milelia.screenrecorder.common.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import unnamed.SeekBarListener;

/** A seek bar that reports each change as a {@link SeekBarSection} to a {@link SeekBarListener}. */
public class AndroidSeekBar extends AppCompatSeekBar {
    private SeekBarListener seekListener;

    public AndroidSeekBar(Context context) {
        this(context, null);
    }

    public AndroidSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This internal listener is what feeds the SeekBarListener, and calling
        // setOnSeekBarChangeListener from outside would replace it and stop all forwarding.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekListener != null) {
                    SeekBarSection section = new SeekBarSection(AndroidSeekBar.this);
                    section.index = progress;
                    section.count = getMax();
                    section.selected = fromUser;
                    // Progress 25 of max 100 gives 0.25, and a max of 0 gives 0 instead of a NaN
                    // or infinite fraction.
                    section.offset = getMax() == 0 ? 0f : progress / (float) getMax();
                    section.text = getIndicatorTextString();
                    seekListener.onSeekChange(section);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekListener != null) {
                    seekListener.onSeekStarted(AndroidSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekListener != null) {
                    seekListener.onSeekStopped(AndroidSeekBar.this);
                }
            }
        });
    }

    public void setMax(float max) {
        // Rounds to the nearest int, so 99.5 becomes 100 and 99.4 becomes 99.
        setMax(Math.round(max));
    }

    public void setOnSeekChangeListener(SeekBarListener listener) {
        // Replaces any earlier listener, and null turns forwarding off.
        this.seekListener = listener;
    }

    /** The text of the indicator above the thumb: the current value. */
    public String getIndicatorTextString() {
        return String.valueOf(getProgress());
    }
}
