/*
 * Wraps an inflated RuleSeekbar and acts as its change listener, passing each callback on to an
 * optional external listener. When the thumb is released, the progress is first snapped to the
 * nearest tick. The tick's index then goes to the indicator listener, and only after that does the
 * external listener hear the stop, so both see the snapped value. Setters for labels, max and
 * progress delegate straight to the inner bar.
 */
package com.milelia.screenrecorder.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import unnamed.DisplayUtils;
import unnamed.LayoutIds;
import unnamed.ViewIds;

public class ResolutionSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private Context context;
    private int defaultValue;
    private RuleSeekbar ruleSeekBar;
    private IndicatorSelectListener indicatorListener;
    private SeekBar.OnSeekBarChangeListener externalSeekListener;

    public interface IndicatorSelectListener {
        void onIndicatorSelected(int i);
    }

    public ResolutionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(LayoutIds.layout_resolution_seek_bar, this);
        this.ruleSeekBar = (RuleSeekbar) findViewById(ViewIds.rule_seek_bar);
        this.defaultValue = DisplayUtils.getDefaultValue(getContext());
        this.ruleSeekBar.setOnSeekBarChangeListener(this);
        this.ruleSeekBar.setOnClickListener(null);
    }

    public void clearIndicatorListener() {
        this.indicatorListener = null;
    }

    public int getCurrentIndex() {
        RuleSeekbar ruleSeekbar = this.ruleSeekBar;
        // Maps the progress to a tick index through the tick windows; gives 0 when ticks are not
        // yet computed or no window matches.
        return ruleSeekbar.indexForProgress(ruleSeekbar.getProgress());
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.externalSeekListener != null) {
            this.externalSeekListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.externalSeekListener != null) {
            this.externalSeekListener.onStartTrackingTouch(seekBar);
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress outside every tick window, or before ticks are computed, comes back unchanged.
        int selectProgress = this.ruleSeekBar.snapToTick(seekBar.getProgress());
        seekBar.setProgress(selectProgress);
        if (this.indicatorListener != null) {
            this.indicatorListener.onIndicatorSelected(this.ruleSeekBar.indexForProgress(selectProgress));
        }
        if (this.externalSeekListener != null) {
            this.externalSeekListener.onStopTrackingTouch(seekBar);
        }
    }

    public void setCurrentProgress(String progress) {
        this.ruleSeekBar.setCurrentProgress(progress);
    }

    public void setIndicatorText(String[] texts) {
        this.ruleSeekBar.setIndicatorText(texts);
    }

    public void setMax(int max) {
        this.ruleSeekBar.setMax(max);
    }

    public void setOnIndicatorSelectListener(IndicatorSelectListener indicatorListener) {
        this.indicatorListener = indicatorListener;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener seekListener) {
        this.externalSeekListener = seekListener;
    }

    public void setProgress(int progress) {
        this.ruleSeekBar.setProgress(progress);
    }

    public void setSpeedProgress(float speedPos) {
        // Converts a speed in steps of 0.1 into progress offset by 5: 1.0 gives round(10) - 5 = 5,
        // and 0.5 gives 0.
        this.ruleSeekBar.setProgress(Math.round(speedPos / 0.1f) - 5);
    }
}
