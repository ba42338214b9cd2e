/*
 * Duration page where a seek bar and a row of preset chips pick a value that drives a
 * TrimPresenter. A user drag and a preset tap both send progress, raised to at least 1, to
 * presenter.setSeekProgress. setProgress sets the seek bar and the selected chip without going
 * through the presenter. formatProgress turns progress into seconds for the bar's text. The record
 * button applies the trim and removes this fragment, and from then on back presses are consumed. A
 * RefreshEvent makes the presenter play if ready.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.milelia.screenrecorder.base.widget.DragFrameLayout;
import com.milelia.screenrecorder.video.adapter.videoadapter.ImageDurationPresetAdapter;
import com.milelia.screenrecorder.video.utils.widget.SeekBarWithTextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityCounter;
import unnamed.DurationView;
import unnamed.LayoutIds;
import unnamed.PixelUtils;
import unnamed.RefreshEvent;
import unnamed.SeekPositionEvent;
import unnamed.SpacingItemDecoration;
import unnamed.StringDecoder2;
import unnamed.TrimPresenter;
import unnamed.ViewIds;
import org.greenrobot.eventbus.Subscribe;

/**
 * duration分页
 *
 */
public class DurationFragment extends TimelineEditFragment<DurationView, TrimPresenter> implements DurationView, SeekBar.OnSeekBarChangeListener, SeekBarWithTextView.TextFormatter {
    private final String tag = StringDecoder2.decode("", "");

    private FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks;

    /**
     * Values are in seek-bar progress units within the 0..100 range set in onViewCreated. Labels
     * divide by 10, so 50 shows as 5.0 plus a suffix.
     */
    private Integer[] durationPresets = new Integer[]{5, 10, 20, 50, 100};
    private ImageDurationPresetAdapter presetAdapter;
    private DragFrameLayout dragLayout;

    AppCompatImageView playButton2;
    AppCompatImageView pauseButton;
    ImageView closeButton;
    SeekBarWithTextView durationSeekBar;
    AppCompatImageView settingsButton;

    RecyclerView presetList;
    View recordButton;

    /**
     * Set on the first record request and never cleared; afterwards the play button is ignored and
     * back presses are swallowed.
     */
    private boolean started = false;
    private boolean recordRequested = false;

    public DurationFragment() {
        // Both callbacks only call super. They are registered in onViewCreated and unregistered in
        // onDestroyView, matching the view's lifetime.
        fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPaused(FragmentManager fm, Fragment f) {
                super.onFragmentPaused(fm, f);
            }

            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                super.onFragmentDetached(fm, f);
            }
        };

    }

    /**
     * started is set before the resumed check, so a request made while not resumed marks the page
     * as started but skips the trim and the removal.
     */
    private void startRecording() {
        started = true;
        if (!isResumed()) return;
        presenter.applyTrim();
        ActivityCounter.removeFragment(host, DurationFragment.class);
    }

    @Override
    public void updateTimelineInfo(long start, int rotate, long duration) {

    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_duration;
    }

    @Override
    protected String getLogTag() {
        return tag;
    }

    @Override
    protected TrimPresenter createPresenter(DurationView p) {
        return new TrimPresenter(p);
    }

    @Override
    public void updateSeekPosition(long position) {
        // The seek position is sent as a SeekPositionEvent on the event bus rather than applied
        // here.
        eventBus.post(new SeekPositionEvent(position));
    }

    @Override
    public void onProgressUpdated(int progress) {
    }

    @Override
    public void setSeekBarVisible(boolean visible) {
        durationSeekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setPlayState(boolean visible) {

    }

    @Override
    public void setAlwaysShowSeekText(boolean visible) {
        durationSeekBar.setAlwaysShowText(visible);
    }

    @Override
    public void setControlsEnabled(boolean paramBoolean) {
    }

    @Override
    protected boolean isPageVisible() {
        return false;
    }

    @Override
    public boolean isBackHandled() {
        // Once recording has started the press is consumed. Otherwise hasOverlay is called, its
        // result is discarded and the press passes on.
        if (started) {
            return true;
        }
        presenter.hasOverlay();
        return false;
    }

    /**
     * Returning true consumes every touch on the root view, so it does not reach views beneath
     * this page.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ViewIds.btn_play) {
            if (started) return;
            recordRequested = true;
            presenter.isGestureEnabled();
        } else if (view.getId() == ViewIds.btn_record) {
            startRecording();
        } else if (view.getId() == ViewIds.btn_close) {
            // hasOverlay is called before the removal, and its result is not used.
            presenter.hasOverlay();
            removeFragment(DurationFragment.class);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        host.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
    }

    @Subscribe
    public void onEvent(RefreshEvent event) {
        presenter.playIfReady();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        // Only user drags reach the presenter, and 0 becomes 1. Example: a drag to 0 sends 1.
        progress = Math.max(1, progress);
        // 防止progress为0
        presenter.setSeekProgress(progress);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playButton2 = view.findViewById(ViewIds.btn_play);
        pauseButton = view.findViewById(ViewIds.btn_pause);
        durationSeekBar = view.findViewById(ViewIds.seek_bar_duration);
        settingsButton = view.findViewById(ViewIds.btn_settings);
        closeButton = view.findViewById(ViewIds.btn_close);
        recordButton = view.findViewById(ViewIds.btn_record);
        presetList = view.findViewById(ViewIds.rv_presets);
        dragLayout = host.findViewById(ViewIds.layout_drag);
        view.setOnTouchListener((v, event) -> consumeTouch(v, event));

        playButton2.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        durationSeekBar.setOnSeekBarChangeListener(this);
        durationSeekBar.setRange(0, 100);
        durationSeekBar.setSeekBarTextListener(this);

        // false limits the callbacks to fragments directly in the host's manager, excluding nested
        // children.
        host.getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, false);
        presetList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        int space = PixelUtils.dpToPx(context, 26f);
        // Two 26 dp values and one 12 dp value are converted to pixels for the decoration.
        presetList.addItemDecoration(new SpacingItemDecoration(space, space, PixelUtils.dpToPx(context, 12f)));
        List<ImageDurationPresetAdapter.DurationPreset> presets = new ArrayList<>();
        for (Integer preset : durationPresets) {
            ImageDurationPresetAdapter.DurationPreset duplication = new ImageDurationPresetAdapter.DurationPreset();
            duplication.duration = preset;
            // Example: preset 20 gives 20 / 10f = 2.0, so the label starts with "2.0".
            duplication.label = (preset.intValue() / 10f) + StringDecoder2.decode("", "");
            presets.add(duplication);
        }
        presetAdapter = new ImageDurationPresetAdapter(presets);
        presetList.setAdapter(presetAdapter);

        presetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter list was built in durationPresets order, so position 2 maps to 20.
                // That value updates the bar, the chip highlight and the presenter.
                int duration = durationPresets[position];
                durationSeekBar.setSeekBarCurrent(duration);
                presetAdapter.setSelectedId(duration);
                // 防止progress为0
                presenter.setSeekProgress(Math.max(1, duration));
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Highlights the chip whose value equals the final progress; setSelectedId is keyed by
        // value, not by position.
        presetAdapter.setSelectedId(seekBar.getProgress());
    }

    @Override
    public String formatProgress(int progress) {
        // Applies the same minimum of 1 as setSeekProgress. Dividing microseconds by 1e6 gives
        // seconds, so 2,500,000 µs becomes 2.5.
        float time = presenter.progressToMicros(Math.max(1, progress)) / 1E06F;

        return String.format(StringDecoder2.decode("", ""), time);
    }

    @Override
    public void setProgress(int progress) {
        // Sets the bar and the chip highlight directly, without calling setSeekProgress.
        durationSeekBar.setSeekBarCurrent(progress);
        presetAdapter.setSelectedId(progress);
    }

}
