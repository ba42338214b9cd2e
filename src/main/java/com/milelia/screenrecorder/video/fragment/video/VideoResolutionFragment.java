/*
 * Shows a panel where the user picks the export resolution and frame rate for the clips on the
 * edit timeline. Once the view exists, loadVideoInfo reads the clips' sizes and frame rates, gets
 * the largest allowed resolution from the screen size and restores a saved or suggested choice. It
 * then builds a horizontal resolution list and two seek bars, one for resolution and one for fps,
 * which are filled after layout by posted tasks. Each pick updates selectedResolution and
 * selectedFps, caps fps at 30 below 720, saves the value to PrefsStore and sends both values to a
 * VideoEditActivity host. The panel closes on a background tap, on back, or on a
 * ResolutionPanelCloseEvent.
 */
package com.milelia.screenrecorder.video.fragment.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.milelia.screenrecorder.video.VideoEditActivity;
import com.milelia.screenrecorder.video.adapter.videoadapter.VideoChooseFpsAdapter;
import com.milelia.screenrecorder.video.adapter.videoadapter.VideoChooseResolutionAdapter;
import com.milelia.screenrecorder.video.widget.ResolutionSeekBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.MainThreadExecutor;
import unnamed.LayoutIds;
import unnamed.ThreadUtils;
import unnamed.PrefsStore;
import unnamed.Size2;
import unnamed.ResolutionAligner;
import unnamed.ScreenUtils;
import unnamed.MediaItem;
import org.greenrobot.eventbus.EventBus;
import unnamed.TrackTimeline;
import unnamed.ActivityCounter;
import unnamed.Constants;
import unnamed.DisplayHelper;
import unnamed.ColorIds2;
import unnamed.EncoderSettings;
import unnamed.ResolutionFormatter;
import unnamed.ViewIds;
import unnamed.Logger;
import unnamed.Log2;
import unnamed.NotchSupport;
import unnamed.ResolutionPanelCloseEvent;
import unnamed.Defaults;
import unnamed.ResolutionEvent;
import unnamed.StringDecoder2;
import org.greenrobot.eventbus.Subscribe;

public class VideoResolutionFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, ResolutionSeekBar.IndicatorSelectListener {
    public static final String KEY_RESOLUTION = StringDecoder2.decode("", "");
    public static final String KEY_SOURCE = StringDecoder2.decode("", "");

    public static final String TAG2 = StringDecoder2.decode("", "");
    
    NotchSupport.NotchInfo component;
    RecyclerView recyclerView;
    ResolutionSeekBar fpsSeekBar;
    ResolutionSeekBar resolutionSeekBar;
    View backgroundView;
    View footerView;
    private int targetWidth;
    private int targetHeight;
    /**
     * With targetWidth, a size whose short side is 640, set in computeTargetSize and read by
     * computeBitrate.
     */
    private int targetHeightScaled;
    private int bitrate;
    private int selectedResolution;
    private int selectedFps;
    private int maxFps;
    /**
     * Cap taken from the screen size; the listed resolutions and the restored choice are kept at
     * or below it.
     */
    private int maxResolution;
    /**
     * Largest short side among the timeline's clips.
     */
    private int sourceShortSide;
    /**
     * The KEY_RESOLUTION argument, or 0 when there are no arguments.
     */
    private int initialResolution;
    private VideoChooseResolutionAdapter resolutionAdapter;
    private TrackTimeline videoInfoTimeline;
    private boolean pendingFlag = true;
    /**
     * Candidate resolutions from EncoderSettings; null until loadVideoInfo runs.
     */
    private int[] resolutionOptions;

    public VideoResolutionFragment() {
        this.videoInfoTimeline = TrackTimeline.of(context);
    }

    private void onBackgroundClick(View view) {
        dismissPanel();
    }

    @Override
    protected String getLogTag() {
        return TAG2;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.l;
    }

    @Override
    public boolean onBackPressed() {
        // Returning true keeps the host from also handling this back press.
        dismissPanel();
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Registered here and unregistered in onDestroy, so bus events only arrive between the
        // two.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.fpsSeekBar != null) {
            this.fpsSeekBar.clearIndicatorListener();
        }
        if (this.resolutionSeekBar != null) {
            this.resolutionSeekBar.clearIndicatorListener();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ResolutionEvent event) {
        throw null;
    }

    @Override
    public void onIndicatorSelected(int index) {
        onFpsSelected(index);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == this.resolutionAdapter) {
            VideoChooseResolutionAdapter.ResolutionOption item = this.resolutionAdapter.getItem(position);
            if (item == null) {
                return;
            }
            // Enabled items take the custom path; the others carry a resolution value in index,
            // not a list position.
            if (item.enabled) {
                onCustomResolutionSelected();
            } else {
                this.selectedResolution = item.index;
                applySelectedResolution();
                resolutionAdapter.updateSelection(0, this.selectedResolution, false);
                // Saved with setNoteCount; restoreSelection reads it back with getNoteCountValue.
                PrefsStore.setNoteCount(this.context, this.selectedResolution);
            }
        }
        // Runs for any adapter, even when nothing was selected.
        notifyEditActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no clips there is nothing to choose from, so the panel closes itself.
        if (this.videoInfoTimeline == null || this.videoInfoTimeline.size() <= 0) {
            ActivityCounter.markClosed(this.host, getClass());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = (RecyclerView) view.findViewById(ViewIds.C4);
        this.fpsSeekBar = (ResolutionSeekBar) view.findViewById(ViewIds.i4);
        this.resolutionSeekBar = (ResolutionSeekBar) view.findViewById(ViewIds.q4);
        this.backgroundView = view.findViewById(ViewIds.G7);
        this.footerView = view.findViewById(ViewIds.m2);
        this.backgroundView.setOnClickListener(view1 -> VideoResolutionFragment.this.onBackgroundClick(view1));
        loadVideoInfo();
        // The background colour changes 400 ms after creation; dismissPanel sets a different
        // colour on the way out.
        ThreadUtils.postDelayed(() -> VideoResolutionFragment.this.resetBackground(), 400L);
    }

    int[] getSupportedResolutions() {
        return this.resolutionOptions;
    }

    int getSourceShortSide() {
        return this.sourceShortSide;
    }

    int getMaxResolution() {
        return this.maxResolution;
    }

    int getSelectedResolution() {
        return this.selectedResolution;
    }

    private List<VideoChooseResolutionAdapter.ResolutionOption> buildResolutionItems() {
        List<VideoChooseResolutionAdapter.ResolutionOption> result = new ArrayList<>();
        List<Integer> resolutions = new ArrayList<>();
        // Drops duplicates and values above maxResolution and keeps the order: with a cap of 1080
        // and options 480, 720, 1080, 1440, 720 the list is 480, 720, 1080.
        for (int i2 = 0; i2 < resolutionOptions.length; i2++) {
            int resolution = resolutionOptions[i2];
            if (resolution <= this.maxResolution && !resolutions.contains(resolution)) {
                resolutions.add(resolution);
            }
        }
        for (int i2 = 0; i2 < resolutions.size(); i2++) {
            int resolution = resolutions.get(i2);
            VideoChooseResolutionAdapter.ResolutionOption option = new VideoChooseResolutionAdapter.ResolutionOption();
            option.index = resolution;
            option.label = ResolutionFormatter.formatResolution(context, resolution);
            option.enabled = false;
            // Resolutions of 1080 and above are flagged as recommended.
            option.recommended = (resolution >= 1080);
            result.add(option);
        }
        return result;
    }

    private int findResolutionIndex(List<VideoChooseResolutionAdapter.ResolutionOption> options) {
        int size = options.size();
        for (int i2 = 0; i2 < size; i2++) {
            if (options.get(i2).index == this.selectedResolution) {
                return i2;
            }
        }
        // Falls back to the first item when the selection is not listed.
        return 0;
    }

    // Uses the first item's ratio only when the largest source dimension fits the maximum resolution.
    private double computeAspectRatio() {
        MediaItem firstItem = videoInfoTimeline.getItem(0);
        int maxDimension = findMaxVideoDimension();
        // A cap of 1080 gives 1080 / 0.5625 = 1920, so a 3840-pixel clip forces the default ratio,
        // while clips of 1920 or less use the first clip's getTimeScale.
        int maxDimAtRatio = (int) (((double) maxResolution) / getDefaultAspectRatio());
        Log2.logQuiet(StringDecoder2.decode("", "") + maxDimension + StringDecoder2.decode("", "") + maxDimAtRatio);
        if (firstItem == null || maxDimension > maxDimAtRatio) {
            return getDefaultAspectRatio();
        }
        return firstItem.getTimeScale();
    }

    private boolean isSupportedResolution(int value) {
        // Exact match only, with no rounding.
        int length2 = this.resolutionOptions.length;
        for (int i2 = 0; i2 < length2; i2++) {
            if (this.resolutionOptions[i2] == value) {
                return true;
            }
        }
        return false;
    }

    private void onCustomResolutionSelected() {
    }

    private void applySelectedResolution() {
        // Clamps before redrawing so the fps bar shows the clamped rate.
        clampFpsToResolution();
        updateFpsSeekBar();
    }

    private void onFpsSelected(int index) {
        // The list is rebuilt from Constants.frameRates on each pick, and every item is enabled,
        // so only indices out of range are turned away.
        List<VideoChooseFpsAdapter.FpsOption> fpsItems = buildFpsItems();
        if (index < 0 || index >= fpsItems.size()) {
            return;
        }
        VideoChooseFpsAdapter.FpsOption fpSlot = fpsItems.get(index);
        if (fpSlot == null || !fpSlot.enabled) {
            return;
        }
        this.selectedFps = fpSlot.fps;
        // A pick above 30 while the resolution is under 720 is cut to 30 before it is saved.
        clampFpsToResolution();
        PrefsStore.setFontIndex(this.context, this.selectedFps);
        notifyEditActivity();
    }

    private void resetBackground() {
        this.backgroundView.setBackgroundColor(this.context.getResources().getColor(ColorIds2.f));
    }

    private void dismissPanel() {
        if (this.backgroundView != null) {
            this.backgroundView.setBackgroundColor(this.context.getResources().getColor(ColorIds2.o));
        }
        ActivityCounter.markClosed(this.host, getClass());
    }

    private void computeTargetSize() {
        double ratio = computeAspectRatio();
        // The short side is fixed at 640: a ratio of 1.7778 gives 1138x640, and 0.5625 gives
        // 640x1138.
        if (ratio > 1.0d) {
            this.targetWidth = (int) Math.round(ratio * 640.0d);
            this.targetHeightScaled = 640;
            return;
        }
        this.targetWidth = 640;
        this.targetHeightScaled = (int) Math.round(640.0d / ratio);
    }

    private void computeMaxFps() {
        // Keeps the highest clip frame rate, with the fraction dropped, then moves up to the first
        // Constants.frameRates entry not below it, or the last entry when all are smaller.
        this.maxFps = 0;
        for (MediaItem mediaSource : videoInfoTimeline.getItems()) {
            float duration = mediaSource.getFileInfo().getFrameRate();
            this.maxFps = (int) Math.max(this.maxFps, duration);
        }
        int[] fpsTiers = Constants.frameRates;
        for (int fpsTier : fpsTiers) {
            if (this.maxFps <= fpsTier) {
                this.maxFps = fpsTier;
                return;
            }
        }
        this.maxFps = fpsTiers[fpsTiers.length - 1];
    }

    private void computeSourceShortSide() {
        // Reset first so a reload does not keep an old value; clips of 1920x1080 and 1280x720 give
        // 1080.
        this.sourceShortSide = 0;
        for (MediaItem mediaSource : this.videoInfoTimeline.getItems()) {
            int width = mediaSource.getFileInfo().getWidth();
            int height = mediaSource.getFileInfo().getHeight();
            this.sourceShortSide = Math.max(this.sourceShortSide, Math.min(width, height));
        }
    }

    private void restoreSelection() {
        // The saved value is tried first, then the argument, then the option nearest the source,
        // with 0 meaning unset at each step; the result is then capped at maxResolution.
        int savedResolution = PrefsStore.getNoteCountValue(this.context);
        if (savedResolution == 0) {
            savedResolution = this.initialResolution;
            if (savedResolution == 0) {
                savedResolution = pickClosestResolution(this.resolutionOptions);
            }
        }
        this.selectedResolution = Math.min(savedResolution, this.maxResolution);
        int savedFps = PrefsStore.getRetryCount(this.context);
        // With no saved fps, PrefsStore.getMaxItems gives the starting rate.
        if (savedFps == 0) {
            savedFps = PrefsStore.getMaxItems(this.context);
        }
        this.selectedFps = savedFps;
        clampFpsToResolution();
        notifyEditActivity();
    }

    private void updateFpsSeekBar() {
        List<VideoChooseFpsAdapter.FpsOption> fpsItems = buildFpsItems();
        int size = fpsItems.size();
        String[] labels = new String[size];
        for (int i2 = 0; i2 < fpsItems.size(); i2++) {
            labels[i2] = fpsItems.get(i2).fps + StringDecoder2.decode("", "");
        }
        this.fpsSeekBar.setMax((fpsItems.size() - 1) * 100);
        this.fpsSeekBar.setIndicatorText(labels);
        // The position is given as the same text as the labels, so the bar can match it to the
        // stop for selectedFps.
        this.fpsSeekBar.setCurrentProgress(this.selectedFps + StringDecoder2.decode("", ""));
    }

    private void scheduleFpsUpdate() {
        // Reached through fpsSeekBar.post, so the bar is filled after it has been laid out.
        MainThreadExecutor.instance().post(() -> updateFpsSeekBar());
    }

    private void setupResolutionList() {
        this.resolutionAdapter = new VideoChooseResolutionAdapter(this.context, this.maxResolution, this.sourceShortSide);
        List<VideoChooseResolutionAdapter.ResolutionOption> resolutionItems = buildResolutionItems();
        this.resolutionAdapter.updateData(resolutionItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, 0, false);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setAdapter(this.resolutionAdapter);
        this.resolutionAdapter.bindToRecyclerView(this.recyclerView);
        this.resolutionAdapter.setOnItemClickListener(this);
        this.resolutionAdapter.updateSelection(0, this.selectedResolution, !isSupportedResolution(this.selectedResolution));
        int selectedIndex = findResolutionIndex(resolutionItems);
        // Scrolls only when the choice is past the third item; the offset of half the screen width
        // puts that item's start at mid-screen.
        if (selectedIndex > 2) {
            layoutManager.scrollToPositionWithOffset(selectedIndex, DisplayHelper.getScreenWidth(this.context) / 2);
        }
        // Shared with ResolutionLoader, which fills and reverses it later; the listener below
        // turns a stop index into a resolution through it, so indices follow the reversed order.
        List<Integer> items = new ArrayList<>();
        // Waits for the bar's layout, then ResolutionLoader is posted again to the main thread.
        this.resolutionSeekBar.post(() -> VideoResolutionFragment.this.loadResolutionsAsync(items));
        this.resolutionSeekBar.setOnIndicatorSelectListener(new ResolutionSeekBar.IndicatorSelectListener() {
            @Override
            public void onIndicatorSelected(int i2) {
                int resolution = items.get(i2);
                VideoResolutionFragment.this.selectedResolution = resolution;
                VideoResolutionFragment.this.applySelectedResolution();
                VideoResolutionFragment.this.resolutionAdapter.updateSelection(0, VideoResolutionFragment.this.selectedResolution, false);
                PrefsStore.setNoteCount(VideoResolutionFragment.this.context, VideoResolutionFragment.this.selectedResolution);
                VideoResolutionFragment.this.notifyEditActivity();
            }
        });
    }

    private void loadResolutionsAsync(List<Integer> items) {
        MainThreadExecutor.instance().post(new ResolutionLoader(this, items));
    }

    private void notifyEditActivity() {
        // Only a VideoEditActivity host that is still running gets the values; otherwise they stay
        // here and in PrefsStore.
        if (this.host != null && !this.host.isFinishing() && (this.host instanceof VideoEditActivity)) {
            ((VideoEditActivity) this.host).setResolution(this.selectedResolution, this.selectedFps);
        }
    }

    private void loadVideoInfo() {
        // With no clips nothing is built, and onResume then closes the panel.
        if (this.videoInfoTimeline == null || this.videoInfoTimeline.size() <= 0) {
            return;
        }
        this.initialResolution = getArguments() != null ? getArguments().getInt(KEY_RESOLUTION) : 0;
        this.resolutionOptions = EncoderSettings.getResolutions();
        double ratio = computeAspectRatio();
        this.maxResolution = computeMaxResolution();
        this.targetHeight = computeAlignedHeight(ratio);
        computeTargetSize();
        // Must run before restoreSelection, which may call pickClosestResolution on this value.
        computeSourceShortSide();
        computeBitrate();
        computeMaxFps();
        // Runs after maxResolution is set, since it caps the restored choice to it.
        restoreSelection();
        setupResolutionList();
        this.fpsSeekBar.post(() -> VideoResolutionFragment.this.scheduleFpsUpdate());
        this.fpsSeekBar.setOnIndicatorSelectListener(this);
    }

    private int pickClosestResolution(int[] options) {
        // Goes through the options in order and returns the first one whose 16-rounded value
        // equals the rounded short side, or that is larger than the short side. With short side
        // 1080 and options 720, 1080, 1440, the value 720 neither matches nor is larger, so 1080
        // is returned. When no option qualifies, the last one is used.
        int roundedShort = Defaults.roundUp16(this.sourceShortSide);
        for (int i2 : options) {
            if (roundedShort == Defaults.roundUp16(i2)) {
                return i2;
            }
            if (this.sourceShortSide < i2) {
                return i2;
            }
        }
        return options[options.length - 1];
    }

    // Scales a base rate of 3000 by the target area relative to 640x640.
    private int computeBitrate() {
        // A 1138x640 target gives 1138 * 3000 * 640 / 640 / 640 = 5334.375, truncated to 5334.
        this.bitrate = (int) (this.targetWidth * 3000.0f * this.targetHeightScaled / 640.0f / 640.0f);
        return this.bitrate;
    }

    private int computeAlignedHeight(double ratio) {
        int height = ResolutionAligner.align(this.context, this.sourceShortSide, ratio);
        // The two multiples of 8 around the height; the result is kept as targetHeight.
        int lower = ResolutionAligner.floor(8, height);
        int upper = ResolutionAligner.ceil(8, height);
        Logger.d(TAG2, StringDecoder2.decode("", "") + height + StringDecoder2.decode("", "") + lower + StringDecoder2.decode("", "") + upper);
        if (lower > upper && height > lower) {
            return lower;
        }
        return upper;
    }

    private int computeMaxResolution() {
        Size2 screenSize = ScreenUtils.getScreenSize(this.context);
        int longSide = Math.max(screenSize.getWidth(), screenSize.getHeight());
        // The long screen side times 0.5625 (9/16): a 2400-pixel side gives 1350 before it is
        // aligned to 8.
        int shortwinHeight = (int) (((double) longSide) * getDefaultAspectRatio());
        int lower = ResolutionAligner.floor(8, shortwinHeight);
        int upper = ResolutionAligner.ceil(8, shortwinHeight);
        Logger.d(TAG2, StringDecoder2.decode("", "") + shortwinHeight + StringDecoder2.decode("", "") + lower + StringDecoder2.decode("", "") + upper);
        if (lower > upper && shortwinHeight > lower) {
            return lower;
        }
        return upper;
    }

    private void clampFpsToResolution() {
        // Below 720 the rate is capped at 30 and saved; at 720 and above it is left unchanged.
        if (this.selectedResolution < 720) {
            this.selectedFps = Math.min(30, this.selectedFps);
            PrefsStore.setFontIndex(this.context, this.selectedFps);
        }
    }

    private List<VideoChooseFpsAdapter.FpsOption> buildFpsItems() {
        List<VideoChooseFpsAdapter.FpsOption> result = new ArrayList<>();
        for (int i2 = 0; i2 < Constants.frameRates.length; i2++) {
            VideoChooseFpsAdapter.FpsOption option = new VideoChooseFpsAdapter.FpsOption();
            option.enabled = true;
            option.fps = Constants.frameRates[i2];
            option.label = ResolutionFormatter.formatLabel(this.context, option.fps);
            result.add(option);
        }
        return result;
    }

    private int findMaxVideoDimension() {
        int maxDimension = 0;
        try {
            for (MediaItem mediaSource : this.videoInfoTimeline.getItems()) {
                int width = mediaSource.getFileInfo().getWidth();
                int height = mediaSource.getFileInfo().getHeight();
                maxDimension = Math.max(maxDimension, Math.max(width, height));
            }
        } catch (Throwable th) {
        }
        return maxDimension;
    }

    @Override
    public void onResult(NotchSupport.NotchInfo result) {
        super.onResult(result);
        this.component = result;
    }

    private double getDefaultAspectRatio() {
        return 0.5625d;
    }

    @Subscribe
    public void onEvent(ResolutionPanelCloseEvent event) {
        dismissPanel();
    }
}
