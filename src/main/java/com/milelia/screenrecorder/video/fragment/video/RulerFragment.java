/*
 * Shows a bottom panel with a ruler slider for playback speed and passes its values to a
 * PlaybackSpeedPresenter, which reports back through the PlaybackView methods here. onViewCreated
 * binds the views, attaches the listeners and slides the panel up by 364 dp. Every ruler change
 * calls presenter.setSpeed, grabbing the ruler pauses playback and releasing it applies the
 * current speed. The apply button calls either presenter.applySpeedToAllItems or
 * presenter.isGestureEnabled; when that returns true, all listeners are detached and a
 * VideoEditActivity host recalculates its seek bar width from the ruler value.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.milelia.screenrecorder.video.VideoEditActivity;
import com.milelia.screenrecorder.video.widget.RulerSeekBar;

import unnamed.ActivityCounter;
import unnamed.Formatter2;
import unnamed.LayoutIds;
import unnamed.MediaFileUtils;
import unnamed.PlayPauseEvent;
import unnamed.PlaybackSpeedPresenter;
import unnamed.PlaybackView;
import unnamed.StringDecoder2;
import unnamed.ViewIds;
import org.greenrobot.eventbus.Subscribe;

public class RulerFragment extends TimelineEditFragment<PlaybackView, PlaybackSpeedPresenter> implements PlaybackView, View.OnClickListener, RulerSeekBar.ChangeListener, CompoundButton.OnCheckedChangeListener {
    public final String logTag5 = StringDecoder2.get("", "");
    private RulerSeekBar rulerSeekBar;
    private ViewGroup rootView;
    private TextView titleText;
    private TextView valueText;
    private TextView durationText;
    private ImageView confirmButton;
    private ImageView closeButton;
    private CheckBox toggleCheckBox;
    private AppCompatCheckedTextView checkedText;
    private ViewGroup controlsPanel;

    /**
     * Runs the follow-up only when presenter.applySpeedToAllItems returns true: listeners are
     * removed first so no further taps, ruler moves or check changes reach this fragment, then the
     * ruler value goes to recalcSeekBarWidth.
     */
    private void applyRulerValue() {
        if (presenter.applySpeedToAllItems()) {
            detachListeners();
            if (host instanceof VideoEditActivity) {
                ((VideoEditActivity) host).recalcSeekBarWidth(rulerSeekBar.getValue());
            }
        }
    }

    /**
     * confirmButton is bound to the apply_button id and closeButton to close_button, which is how
     * onClick tells them apart.
     */
    private void bindViews(View view) {
        rootView = view.findViewById(ViewIds.panel_container);
        titleText = view.findViewById(ViewIds.title_text);
        confirmButton = view.findViewById(ViewIds.apply_button);
        closeButton = view.findViewById(ViewIds.close_button);
        rulerSeekBar = view.findViewById(ViewIds.ruler_seek_bar);
        valueText = view.findViewById(ViewIds.value_text);
        durationText = view.findViewById(ViewIds.duration_text);
        toggleCheckBox = view.findViewById(ViewIds.toggle_check_box);
        checkedText = view.findViewById(ViewIds.checked_text);
        controlsPanel = view.findViewById(ViewIds.controls_panel);
    }

    private void setupLabels() {
        MediaFileUtils.applyTitleStyle(titleText, context);
    }

    /**
     * Must run after bindViews; detachListeners undoes exactly these four registrations.
     */
    private void attachListeners() {
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        rulerSeekBar.setOnSeekBarChangeListener(this);
        toggleCheckBox.setOnCheckedChangeListener(this);
    }

    private void detachListeners() {
        confirmButton.setOnClickListener(null);
        closeButton.setOnClickListener(null);
        rulerSeekBar.setOnSeekBarChangeListener(null);
        toggleCheckBox.setOnCheckedChangeListener(null);
    }

    /**
     * Same follow-up as applyRulerValue but gated on presenter.isGestureEnabled; when it returns
     * false the listeners stay attached and the panel remains usable.
     */
    private void confirmRulerValue() {
        if (presenter.isGestureEnabled()) {
            detachListeners();
            if (host instanceof VideoEditActivity) {
                ((VideoEditActivity) host).recalcSeekBarWidth(rulerSeekBar.getValue());
            }
        }
    }

    @Override
    public void onTimeChanged(long time, int statePosition, long playPosition) {
        // Playback time changes select the clip at statePosition instead of updating time labels.
        presenter.selectClip(statePosition);
    }

    @Override
    protected PlaybackSpeedPresenter createPresenter(PlaybackView view) {
        return new PlaybackSpeedPresenter(view);
    }

    @Override
    public void setSourceDuration(long value) {
        String timeStr = Formatter2.formatTime(value);
        // A fixed prefix from StringDecoder2 comes before the formatted time.
        valueText.setText(StringDecoder2.get("", "") + timeStr);
    }

    @Override
    public void setApplyAllVisible(boolean visible) {
        // INVISIBLE hides the panel but keeps its layout space.
        controlsPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSpeed(float start) {
        rulerSeekBar.setValue(start);
    }

    @Override
    public void onTrackingStarted(RulerSeekBar view) {
        // Playback is paused as soon as the user grabs the ruler.
        presenter.pausePlayback();
    }

    @Override
    public void setPlaybackDuration(long totalTime) {
        String timeStr = Formatter2.formatTime(totalTime);
        durationText.setText(timeStr);
    }

    @Override
    public void refreshTimeline() {
        if (timelineSeekBar != null) {
            timelineSeekBar.syncTimeState();
        }
    }

    @Override
    protected String getLogTag() {
        return logTag5;
    }

    @Override
    public boolean isBackHandled() {
        // Back acts like the apply button without the all-items option and is always reported as
        // consumed.
        confirmRulerValue();
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_ruler;
    }

    @Override
    public void close() {
        // Removal waits for the end of the 200 ms slide-down, so the fragment stays attached while
        // the panel moves.
        slideDown(rootView, MediaFileUtils.dpToPx(context, 364.0f), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ActivityCounter.removeFragment(host, RulerFragment.class);
            }
        });
    }

    @Override
    public void setMaxSpeed(float speed) {
        rulerSeekBar.setMaxValue(speed);
    }

    @Override
    protected boolean isLoadingEnabled() {
        return true;
    }

    @Override
    public void onTrackingStopped(RulerSeekBar view) {
        // A drag that ends after the fragment has left the resumed state applies no speed.
        if (!isResumed()) {
            return;
        }
        presenter.applyCurrentSpeed();
    }

    @Override
    public void onValueChanged(RulerSeekBar view, float value, boolean isCheck) {
        // Every intermediate ruler value reaches the presenter; isCheck is not passed on.
        presenter.setSpeed(value);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Keeps the checked text view in step with the check box.
        checkedText.setChecked(isChecked);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == ViewIds.apply_button) {
            // Applies to all items only when the option is checked and its panel is shown
            if (toggleCheckBox.isChecked() && controlsPanel.getVisibility() == View.VISIBLE) {
                applyRulerValue();
            } else {
                confirmRulerValue();
            }
        } else if (id == ViewIds.close_button) {
            // The close button only runs presenter.applySelectedSpeed; setSpeedChanged decides
            // whether it is visible at all.
            presenter.applySelectedSpeed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with lockOrientation in onViewCreated.
        unlockOrientation();
    }

    @Subscribe
    public void onEvent(PlayPauseEvent event) {
        presenter.togglePlayPause();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Views are bound before the labels, the listeners and the slide-up use them.
        lockOrientation();
        bindViews(view);
        setupLabels();
        attachListeners();
        slideUp(rootView, MediaFileUtils.dpToPx(context, 364.0f));
    }

    @Override
    public void setSpeedChanged(boolean visible) {
        closeButton.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
    }
}
