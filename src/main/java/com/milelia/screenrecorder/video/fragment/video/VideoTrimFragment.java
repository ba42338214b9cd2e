/*
 * Drives a video trim screen. It binds the fragment's views, forwards seek-bar drags and button
 * clicks to a VideoPlayerPresenter2, and hands the seek bar's start, end, split and indicator
 * positions back to that presenter through the VideoPlayerView methods. Drag callbacks pause the
 * presenter when a touch starts and resume it when the touch stops, and they note in isSplitting
 * whether touch index 2 was dragged. onPlayPosition notes whether playback sits at the last
 * reported duration, and these two flags decide whether the activity's pendingSeekIndex is set
 * when leaving. onViewCreated hides a host container that onDestroyView shows again.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.milelia.screenrecorder.video.VideoEditActivity;
import com.milelia.screenrecorder.video.widget.SplitSegment;
import com.milelia.screenrecorder.video.widget.VideoTimeSeekBar;

import java.util.List;

import unnamed.DensityUtils;
import unnamed.AlertDialogBuilder;
import unnamed.EventBusManager;
import unnamed.Formatter2;
import unnamed.LabelUtils;
import unnamed.LayoutIds;
import unnamed.LogUtils;
import unnamed.MediaItem;
import unnamed.DialogListener;
import unnamed.PlayLimitEvent;
import unnamed.RefreshEvent;
import unnamed.SeekEvent;
import unnamed.SecondListener;
import unnamed.StringDecoder2;
import unnamed.StringIds2;
import unnamed.ViewIds;
import unnamed.VideoPlayerPresenter2;
import unnamed.VideoPlayerView;
import unnamed.ViewUtils2;
import unnamed.DebugLog3;
import unnamed.ColorIds2;
import org.greenrobot.eventbus.Subscribe;

/**
 * Video trim editor fragment.
 */
public class VideoTrimFragment
        extends TimelineEditFragment<VideoPlayerView, VideoPlayerPresenter2>
        implements VideoPlayerView, SecondListener, DialogListener, VideoTimeSeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Returned by getLogTag and used as the tag for the drag and position debug logs below.
     */
    public final String TAG4 = StringDecoder2.decode("", "");

    AppCompatTextView currentTimeView2;
    TextView startTimeView, durationView, confirmButton, skipButton;
    ImageView undoButton, redoButton, rightButton2, leftButton2;
    TabLayout tabLayout;
    private ConstraintLayout containerLayout;
    /**
     * Set by both drag callbacks to whether the touch index was 2, and read when leaving the
     * screen.
     */
    private boolean isSplitting;

    /**
     * True only while the last reported play position equals maxDuration and is nonzero, as
     * computed in onPlayPosition.
     */
    private boolean isAtEnd;
    /**
     * maxDuration holds the last value passed to onDurationChanged. maxSeconds is set to 30 in
     * onViewCreated and is shown in the over-limit duration text.
     */
    private long maxDuration, maxSeconds;

    private int thumbSizePx;

    VideoTimeSeekBar seekBar;

    @Override
    protected String getLogTag() {
        return TAG4;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.R;
    }

    @Override
    protected boolean isLocked() { return true; }

    @Override
    public boolean isBackHandled() {
        // While the presenter is busy, back is consumed and nothing else runs, so neither the seek
        // index nor onBackPressed is touched.
        if (presenter.isBusy()) {
            return true;
        } else {
            FragmentActivity activity = getActivity();
            // Evaluates as ((activity non-null and isSplitting) or isAtEnd) and activity is a
            // VideoEditActivity, so a null activity never reaches the cast. The current index is
            // stored only after a split drag or when playback ended.
            if ((activity != null && (isSplitting) || isAtEnd) && activity instanceof VideoEditActivity) {
                VideoEditActivity videoEditActivity = (VideoEditActivity) activity;
                videoEditActivity.pendingSeekIndex = presenter.getCurrentIndex();
            }
            presenter.onBackPressed();
            // The result from the base class decides whether the back press counts as handled.
            boolean ret = super.isBackHandled();
            return ret;
        }
    }

    @Override
    protected VideoPlayerPresenter2 createPresenter(VideoPlayerView view) {
        return new VideoPlayerPresenter2(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Consume touches so they don't reach views underneath the fragment
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        undoButton = view.findViewById(ViewIds.Z);
        redoButton = view.findViewById(ViewIds.R);
        startTimeView = view.findViewById(ViewIds.o6);
        durationView = view.findViewById(ViewIds.p6);
        seekBar = view.findViewById(ViewIds.J6);
        tabLayout = view.findViewById(ViewIds.W6);
        currentTimeView2 = view.findViewById(ViewIds.Z3);
        leftButton2 = view.findViewById(ViewIds.L);
        rightButton2 = view.findViewById(ViewIds.J);
        confirmButton = view.findViewById(ViewIds.k8);
        skipButton = view.findViewById(ViewIds.r4);
        // Looked up in the host rather than in this fragment's view, so it stays reachable after
        // this view is gone and onDestroyView can make it visible again.
        containerLayout = host.findViewById(ViewIds.K6);
        ViewUtils2.setVisible(containerLayout, false);
        thumbSizePx = DensityUtils.dpToPx(context, 36.0f);
        TextView titleTextView = host.findViewById(ViewIds.N6);
        // Hides the host's views that carry the same ids as this fragment's undo and redo buttons,
        // which are hidden separately below.
        host.findViewById(ViewIds.Z).setVisibility(View.GONE);
        host.findViewById(ViewIds.R).setVisibility(View.GONE);
        titleTextView.setText(StringIds2.h2);
        screenState.setViewVisible(ViewIds.T, true).setViewVisible(ViewIds.w6, true);
        seekBar.setOnSeekBarChangeListener(this);
        ViewUtils2.setClickListener(leftButton2, this);
        ViewUtils2.setClickListener(rightButton2, this);
        ViewUtils2.setClickListener(confirmButton, this);
        ViewUtils2.setClickListener(skipButton, this);
        undoButton.setVisibility(View.GONE);
        redoButton.setVisibility(View.GONE);
        maxSeconds = 30;
        LogUtils.logPrefixed(StringDecoder2.decode("", ""));
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        FragmentActivity activity = getActivity();
        int id = v.getId();

        // Each branch is chosen by view id. The Z and R ids match the buttons hidden in
        // onViewCreated, so those branches run only if another view with that id calls this
        // listener.
        if (id == ViewIds.L) {
            presenter.startPlayer();
        } else if (id == ViewIds.J) {
            presenter.togglePlayPause2();
        } else if (id == ViewIds.Z) {
            if (presenter.isBusy()) {
                return;
            }
            if ((activity != null && (isSplitting) || isAtEnd) && activity instanceof VideoEditActivity) {
                VideoEditActivity videoEditActivity = (VideoEditActivity) activity;
                videoEditActivity.pendingSeekIndex = presenter.getCurrentIndex();
            }
            presenter.onBackPressed();
            removeFragment(VideoTrimFragment.class);
        } else if (id == ViewIds.R) {
            if ((activity != null && (isSplitting) || isAtEnd) && activity instanceof VideoEditActivity) {
                VideoEditActivity videoEditActivity = (VideoEditActivity) activity;
                videoEditActivity.pendingSeekIndex = presenter.getCurrentIndex();
            }
            presenter.isGestureEnabled();
            removeFragment(VideoTrimFragment.class);
        } else if (id == ViewIds.k8) {
            LogUtils.logSized(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            presenter.onBackPressed();
        } else if (id == ViewIds.r4) {
            showConfirmDialog();
        }
    }

    /**
     * The positive button resumes the presenter's controller before dismissing. The negative
     * button only dismisses, leaving playback as it was.
     */
    private void showConfirmDialog() {
        new AlertDialogBuilder(host).setTitle("").applyDefaults().setMessage(getString(StringIds2.H), Color.parseColor(StringDecoder2.decode("", ""))).setPositiveButton(LabelUtils.formatLabel(getString(StringIds2.t0)), Color.parseColor(StringDecoder2.decode("", "")), new AlertDialogBuilder.ButtonCallback() {
            @Override
            public void onClick(View v, androidx.appcompat.app.AlertDialog dialog) {
                presenter.resumeController();
                dialog.dismiss();
            }
        }).setNegativeButton(LabelUtils.formatLabel(getString(StringIds2.l)), Color.parseColor(StringDecoder2.decode("", "")), new AlertDialogBuilder.ButtonCallback() {
            @Override
            public void onClick(View v, androidx.appcompat.app.AlertDialog dialog) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void setTabEnabled(int position, boolean enabled) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tabView = tabLayout.getChildAt(i);
            if (tabView instanceof LinearLayout) {
                LinearLayout tabStrip = (LinearLayout) tabView;
                for (int j = 0; j < tabStrip.getChildCount(); j++) {
                    if (j == position) {
                        View childAt = tabStrip.getChildAt(j);
                        childAt.setClickable(enabled);
                        childAt.setAlpha(enabled ? 1.0f : 0.15f);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewUtils2.setVisible(containerLayout, true);
        setButtonsClickable(true);
        seekBar.releaseResources();
    }

    /**
     * Any RefreshEvent on the bus makes the presenter refresh its controller.
     */
    @Subscribe public void onEvent(RefreshEvent event) {
        presenter.refreshController();
    }

    /**
     * The position getters and setters below all read or write the seek bar directly. The
     * presenter sees the trim state only through them.
     */
    @Override
    public float getStartPosition() {
        return seekBar.getStartProgress();
    }

    @Override
    public float getSplitPosition() {
        return seekBar.getSplitProgress();
    }

    @Override
    public float getIndicatorPosition() {
        return seekBar.getIndicatorProgress();
    }

    @Override
    public List<Float> getSplits2() {
        return seekBar.getSplits();
    }

    @Override
    public void setStartPosition(float position) {
        seekBar.setStartProgress(position);
    }

    @Override
    public float getEndPosition() {
        return seekBar.getEndProgress();
    }

    @Override
    public void setEndPosition(float position) {
        seekBar.setEndProgress(position);
    }

    @Override
    public void setSplitPosition(float position) {
        seekBar.setSplitProgress(position);
    }

    @Override
    public void setIndicatorPosition(float position) {
        seekBar.setIndicatorProgress(position);
    }

    @Override
    public void setSplits2(List<Float> splitArray) {
        seekBar.setSplits(splitArray);
    }

    @Override
    public void setCurrentTime(long time) {
        // The time is formatted by Formatter2 and passed to setTextIfNotEmpty.
        ViewUtils2.setTextIfNotEmpty(currentTimeView2, Formatter2.formatTime(time));
    }

    @Override
    public void setStartTime(long timeUs) {
        ViewUtils2.setTextIfNotEmpty(startTimeView, Formatter2.formatTime(timeUs));
    }

    @Override
    public void setDeleteVisibility(int resId) {
        ViewUtils2.setImageResource(rightButton2, resId);
    }

    /**
     * Besides disabling the button, this dims it to 20% opacity so its state is visible.
     */
    @Override
    public void setConfirmEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
        confirmButton.setAlpha(enabled ? 1.0f : 0.2f);
    }

    @Override
    public void setSkipVisible(boolean visible) {
        ViewUtils2.setVisible(skipButton, visible);
    }

    @Override
    public void resetSeekBar(MediaItem clip) {
        // Frames are reset only when both the seek bar and the clip exist. A null clip leaves the
        // frames as they are.
        if (seekBar != null && clip != null) {
            seekBar.resetFrames();
        }
    }

    public MediaItem getSelectedMedia() {
        return presenter.getPlayer();
    }

    @Override
    public void setMediaClip2(MediaItem clip) {
        seekBar.setMediaClip(clip);
    }

    public boolean isSeekBarDragging() {
        return seekBar.isDragging();
    }

    @Override
    public void onPlayPosition(long positionMs) {
        // For example, with maxDuration 12000 a position of 12000 sets isAtEnd true. A position of
        // 0 gives false even when maxDuration is also 0.
        isAtEnd = positionMs != 0 && positionMs == maxDuration;
        DebugLog3.logQuietPair(TAG4,
                StringDecoder2.decode("", "") + positionMs + StringDecoder2.decode("", "") + maxDuration +
                StringDecoder2.decode("", "") + isAtEnd);
    }

    @Override public void onProgressChanged(VideoTimeSeekBar seekBar, int touchIndex, float thumbOffset) {
        // Touch index 4 sets the playback speed from the thumb offset. Every other index sets the
        // volume fade, with the flag true only for indices 0 and 3.
        if (touchIndex != 4) {
            presenter.setVolumeFade(thumbOffset, touchIndex == 0 || touchIndex == 3);
        } else {
            presenter.setPlaybackSpeed(thumbOffset);
        }
    }

    /**
     * Left empty, so seek-range reports cause no action here.
     */
    public void onSeekRange(long startTime, int x, long endTime) {
    }

    /**
     * Dialog positive callback with no action in this fragment.
     */
    @Override
    public void onPositive(int x, Bundle bundle) {
    }

    /**
     * Stores the duration for onPlayPosition, then formats the duration label and announces with a
     * PlayLimitEvent whether the duration is within the limit.
     */
    public void onDurationChanged(long durationMs) {
//      Max duration.
        maxDuration = durationMs;
        long maxDurationMs = 30_000_000L;
        // A duration above 30,000,000 gets the limit note built with maxSeconds, a parsed text
        // colour and PlayLimitEvent(false). For example, 45,000,000 takes this branch, while
        // exactly 30,000,000 takes the else branch and posts PlayLimitEvent(true).
        if (durationMs > maxDurationMs) {
            ViewUtils2.setTextIfNotEmpty(durationView, getResourceContext().getString(StringIds2.M1) + " " +
                    Formatter2.formatTime(durationMs) + " " +
                    getString(StringIds2.g0, "" + maxSeconds));
            durationView.setTextColor(Color.parseColor(StringDecoder2.decode("", "")));
            EventBusManager.getInstance().post(new PlayLimitEvent(false));
        } else {
            ViewUtils2.setTextIfNotEmpty(durationView, getResourceContext().getString(StringIds2.M1) + " " + Formatter2.formatTime(durationMs));
            durationView.setTextColor(getResources().getColor(ColorIds2.j));
            EventBusManager.getInstance().post(new PlayLimitEvent(true));
        }
    }

    @Override
    public void postTime(long timeUs) {
        // Posts the time as a SeekEvent on the inherited event bus, which is separate from the
        // EventBusManager instance used for the limit events.
        eventBus.post(new SeekEvent(timeUs));
    }

    @Override
    public int getSelectedTab() {
        return tabLayout.getSelectedTabPosition();
    }

    @Override
    public void setOperationType2(int tabId) {
        seekBar.setOperationType(tabId);
    }

    @Override
    public void selectTab(int position) {
        // Does nothing if the tab is already selected. Otherwise it moves the indicator first and
        // then selects the tab, skipping the select if no tab exists at that position.
        if (tabLayout.getSelectedTabPosition() != position) {
            tabLayout.setScrollPosition(position, 0.0f, true);
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            if (tab != null) tab.select();
        }
    }

    @Override public void onStartTrackingTouch(VideoTimeSeekBar seekBar, int touchIndex) {
        // Index 4 releases the controller and leaves isSplitting unchanged. Every other index
        // pauses the controller and records whether index 2 started the drag.
        if (touchIndex != 4) {
            presenter.pauseController();
            isSplitting = touchIndex == 2;
        } else {
            presenter.releaseController();
        }
        DebugLog3.logQuietPair(TAG4, StringDecoder2.decode("", "") + touchIndex + StringDecoder2.decode("", "") + isSplitting);
    }

    @Override public void onStopTrackingTouch(VideoTimeSeekBar seekBar, int touchIndex, float thumbOffset) {
        if (touchIndex != 4) {
            // Only index 0 passes true to resumeWithSeek. Index 4 restarts the controller instead.
            presenter.resumeWithSeek(touchIndex == 0);
        } else {
            presenter.startController();
        }
        // This runs for every index, including 4, so ending any drag other than index 2 clears
        // isSplitting.
        isSplitting = touchIndex == 2;
        DebugLog3.logQuietPair(TAG4, StringDecoder2.decode("", "") + touchIndex + StringDecoder2.decode("", "") + isSplitting);
    }

    /**
     * Dialog cancellation needs no cleanup here.
     */
    @Override public void onDialogCancelled(int x) {
    }

    @Override public void onFrameLoaded(VideoTimeSeekBar seekBar, int touchIndex) {
//      Unused.
    }

    @Override
    public void resetIndicator() {
        // Clears the seek bar's split marks.
        seekBar.clearSplits();
    }

    @Override
    public List<SplitSegment> getSplitSeparators() {
        // Returns the seek bar's split separators as SplitSegment values.
        return seekBar.getSplitSeparator();
    }
}
