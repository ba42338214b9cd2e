/*
 * Runs the video editor screen. It keeps the clip timeline, the audio list and the overlay items
 * in step with the player and the view, and it turns user actions into panels, trims, volume
 * changes and exports. The constructor registers the listeners. onCreateWithIntent reads the
 * launch flags and then, unless setup stops early, restores a saved project, opens the edit panel
 * or loads a clip from a URI. Clip list changes arrive through clipListener, which keeps volumeMap
 * and the clip sync helper current and saves the draft. A save normally runs onSaveClicked,
 * prepareSave, applyOutputSettings on a background executor, saveWithLastParams on the main thread
 * and then startSave, which builds the export profile off the main thread and passes the resulting
 * code to onEncodeResult or onEncodeError. A trim runs onTrimStart, repeated onTrimming calls and
 * onTrimEnd, and these share editSnapshot, editingIndex and isEditingClip.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SizeF;

import com.milelia.screenrecorder.base.utils.PathUtils;
import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;
import com.milelia.screenrecorder.player.LibUtils;
import com.milelia.screenrecorder.player.VideoData;
import com.milelia.screenrecorder.video.BaseActivity;
import com.milelia.screenrecorder.video.Muxer;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.GraphicItemHelper;
import com.milelia.screenrecorder.video.mvp.view.VideoView;
import com.milelia.screenrecorder.video.picker.MediaFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

public class RecordPresenter2 extends TimelinePresenter<VideoEditView> implements IVideoEditPresenter, TrackEventListener {
    private static final String TAG = StringDecoder2.decode("", "");
    /**
     * The export profile built by the last startEncode or prepareClipExport call; onEncodeResult
     * reads its output path when reporting a finished export.
     */
    private ExportConfig profile;
    /**
     * Runs the imports started by importAudioFile; onDestroy releases it.
     */
    private MediaImporter mediaImporter = new MediaImporter();
    private ClipEditHelper editDelegate;
    /**
     * Handles the volume and speed tools and clip selection for onCommand, setEditItem and
     * clearEditItem.
     */
    private ClipEditHelper clipEditHelper;
    private ItemChangeListener graphicListener;
    private ItemChangeListener audioListener;
    /**
     * Set while a replacement clip is expected. replaceConsumer acts only while it is true, and
     * replaceWithClip clears it first, so one pick causes at most one replacement. The instance
     * state keeps it across recreation.
     */
    private boolean isReplacing;
    /**
     * True from the start of a trim gesture to its end; while it is true, onSeek holds the preview
     * on the trimmed edge instead of following the player.
     */
    private boolean isEditingClip = false;
    /**
     * Holds the isStart flag given to startClipTrim. When true, the start edge of the clip is
     * being trimmed. This decides which edge applyTrim, seekToClipEnd, onTrimming and onSeek work
     * on.
     */
    private boolean logEnabled;
    /**
     * Starts at -1 and is carried through the instance state; replaceClip moves the playhead to no
     * later than this position.
     */
    private long lastPosition = -1L;
    /**
     * Start time of the overlay item that was selected when saveSelectedPosition ran, or -1 when
     * there was none; restoreSavedPosition seeks back to it.
     */
    private long savedPosition;
    /**
     * Index of the clip under trim, or -1 when no trim is running.
     */
    private int editingIndex = -1;
    /**
     * One-shot timeline position that the next onSeek uses in place of the position it receives;
     * -1 means none is pending.
     */
    private long pendingSeekPosition = -1L;
    /**
     * Copies of clips keyed by list index, taken when a trim starts; onTrimming reads the earlier
     * state of the neighbours from it. The TreeMap keeps the keys in index order.
     */
    private final Map<Integer, MediaItem> editSnapshot = new TreeMap<>();
    /**
     * Handle of the URI audio import in progress; releaseResources completes it when it has not
     * finished.
     */
    private TaskHandle importDisposable;
    /**
     * True while the launch intent's URI is being loaded as the first clip; load results count as
     * CLIPS_LOADED only while it is set.
     */
    private boolean isLoadingFromUri = false;
    /**
     * Global mute switch for clip audio, flipped by toggleMute and derived by initVolumeState.
     */
    private boolean isMuted = false;
    /**
     * Each clip's volume from before muting, keyed by the clip object itself, so duplicate lookups
     * need the same instance. A value of -1 marks an image clip, which toggleMute skips.
     */
    private HashMap<MediaItem, Float> volumeMap = new HashMap<>();
    /**
     * When set, showFilterPanelFor tests intentDuration instead of the clip's file duration.
     */
    public boolean useIntentDuration;
    private Uri importUri;
    private long intentDuration = 0L;
    public boolean launchOption;
    /**
     * Export settings. quality is the chosen output size, capped by maxOutputSize, which is
     * computed once from the screen. outputWidth and outputHeight come from quality and the target
     * ratio. baseBitrate scales with output area, and bitrate adds quality and frame rate on top
     * of it. maxShortSide is the largest short side among the clips.
     */
    private int baseBitrate, bitrate, maxShortSide, maxOutputSize, outputWidth, outputHeight;
    private int quality, frameRate;
    /**
     * The first zoom scale other than 1.0 that restoreVideoClips finds on a clip; it stays 1.0
     * when no clip has one. It is kept in the instance state.
     */
    private float zoomScale = 1.0f;
    /**
     * Launch modes read from the intent. They decide keepDraft, analytics names, export paths,
     * timeouts and which dialogs appear.
     */
    public boolean quickEdit, fromRecord, externalEdit, clipExport, pickerMode, shareMode;
    /**
     * autoOpenPanel opens the record or export tools after restoreProject. showExitAd sends
     * non-subscribers through a ProDialog in onSaveClicked.
     */
    private boolean autoOpenPanel, showExitAd;
    /**
     * Created on first use by getClipSyncHelper, because clipListener can fire before anything
     * else needs it.
     */
    private ClipSyncHelper clipSyncHelper;
    /**
     * The single clip exported when clipExport is set; startSave takes it from the view.
     */
    MediaItem exportClip;

    // The editor's names for the parts its base (VideoPlayerPresenter3, TimelinePresenter) keeps.
    private final VideoEditView view = host;
    /**
     * These aliases are read once, when the instance fields initialize right after the base
     * constructor returns. If the base later swaps one of these objects, the alias still points at
     * the old one. player is not aliased and is used straight from the base, so reassigning it in
     * initPlayer and resetPlayer reaches every call.
     */
    private final Context context = appContext;
    public final TrackTimeline clipManager = timeline;
    private final EntryStore audioManager = playQueue;
    private final GraphicsItemStore graphicManager = graphicsManager;
    private final RenderViewHelper renderHelper = viewportCalculator;
    private final ItemResizer graphicLayout = rotationHelper;

    public int getCurrentClipIndex() {
        return currentIndexValue();
    }

    public long getCurrentPosition() {
        return currentTimeValue();
    }

    void stopPlayback() {
        pausePlayer();
    }

    long toTimelinePosition(int index, long time) {
        return getGlobalPosition(index, time);
    }

    long toClipPosition(int index, long time) {
        return toSegmentPosition(index, time);
    }

    /**
     * Clamps the range to existing clips so callers can pass index - 1 and index + 1 at the ends.
     * In a three-clip list, index 0 refreshes 0 to 1 and index 2 refreshes 1 to 2.
     */
    void refreshClips(int start, int end) {
        refreshSegmentRange(Math.max(0, start), Math.min(clipManager.size() - 1, end));
    }

    Rect getPreviewRect() {
        return getCropRect();
    }

    void seekToTime(long position, boolean force, boolean instant) {
        seekToPosition(position, force, instant);
    }

    /** Hands the clip at the current position (as a FrameRecord) to action. */
    private void withCurrentClip(Consumer<FrameRecord> action) {
        // The clip is found by timeline position, not by the selected index. action is skipped
        // when no clip covers that position or the index is negative.
        FrameRecord record = resolveSegment(getCurrentPosition());
        if (record.segment != null && record.index >= 0) {
            action.accept(record);
        }
    }

    private void refreshTimeline() {
        view.setTotalDuration(clipManager.getTotalDuration());
        view.updateUI();
    }

    /** Opens the trim panel (keep or cut out a range) on the clip. */
    private void processClip(MediaItem clip) {
        if (clip != null) {
            // The trim panel receives the clip's list index as its only argument.
            Bundle args = BundleBuilder.create().putInt(StringDecoder2.decode("", ""), clipManager.indexOfItem(clip)).build();
            eventBus.post(new FragmentInfo(com.milelia.screenrecorder.video.fragment.video.VideoTrimFragment2.class, args, true));
        }
    }

    private boolean isEffectValid(Object effect) {
        // Only a MaterialSelectEvent can fail this check. It passes when it has no file path or
        // when its file still exists; any other object, null included, counts as valid.
        if (effect instanceof MaterialSelectEvent) {
            String path = ((MaterialSelectEvent) effect).filePath;
            return path == null || new File(path).exists();
        }
        return true;
    }

    private int getImageCount() {
        // Callers compare this count with the clip count. updateMuteState then gets true only when
        // at least one clip is not an image, which means there is clip audio to mute.
        int count = 0;
        for (MediaItem item : clipManager.getItems()) {
            if (item != null && item.isImage()) {
                count++;
            }
        }
        return count;
    }

    private void selectClip(int index) {
        List<MediaItem> items = clipManager.getItems();
        // Marks only the clip at index as selected and clears all the others; an index outside the
        // list, such as -1, clears every clip.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == index);
        }
    }
    private final FontManager.Callback fontLoadListener = new FontManager.Callback() {
        @Override
        public void onLoadCanceled() {

        }

        @Override
        public void onLoadFinished() {
            // The font flag and the progress call always move in opposite directions: loading
            // start sets the font flag and hides progress, and loading finish does the reverse.
            view.setFontLoading(false);
            view.showProgress(true);
        }

        @Override
        public void onFontListChanged(List<String> list) {
        }

        @Override
        public void onLoadStarted(boolean z) {
            view.setFontLoading(true);
            view.showProgress(false);
        }
    };
    private final Consumer<VideoClip> replaceConsumer = new Consumer<VideoClip>() {
        @Override
        public void accept(VideoClip clip) {
            // A clip that arrives while no replacement is pending is ignored.
            if (isReplacing) {
                replaceWithClip(clip);
            }
        }
    };

    public RecordPresenter2(final VideoEditView editView) {
        super(editView);
        // Copies the base's crop rectangle into PreviewConfig before any listener or renderer is
        // attached.
        initPreviewRect();

        // ClipCache and PreviewRenderer are singletons, so they are cleared here and the presenter
        // starts with empty state.
        ClipCache.INSTANCE.clear();
        PreviewRenderer.INSTANCE.reset();
        editDelegate = new ClipEditHelper(context, view, this);
        clipEditHelper = new ClipEditHelper(context, view, this);
        graphicListener = new GraphicItemChangeListener(context);
        audioListener = new AudioChangeListener(context);
        // These are the listeners that releaseResources removes. resumeAfterEncode adds the audio,
        // graphic, size and surface listeners back.
        clipManager.addObserver(clipListener);
        audioManager.addListener(audioListener);
        graphicManager.addListChangedCallback(graphicListener);
        renderHelper.bindView(view.getVideoView(), sizeChangedListener);
        renderHelper.bindSurfaceView(view.getRenderView(), surfaceListener);
        // The player reads clips from clipManager through TimelineSource, and it draws overlays
        // and filters through the renderers set on the next lines.
        player.setTimelineSource(new TimelineSource(clipManager));
        player.setOverlayRenderer(new OverlayRenderer(context, view.getOverlayView()));
        player.setFilterRenderer(new FrameDataMapper(context));
        // Stays false until onInitFinished runs at the end of onCreateWithIntent.
        PreviewConfig.ready = false;
    }

    private final VideoView.OnSizeChangedListener sizeChangedListener = new VideoView.OnSizeChangedListener() {
        @Override
        public void onSizeChanged(VideoView renderView, int width, int height) {
            // Each render size change goes to analytics, and every picture-in-picture clip is
            // resized to the same width and height.
            analytics.setRenderSize(width, height);
            for (int index = 0; index < pipManager.getCount(); index++) {
                pipManager.get(index).resize(width, height);
            }
        }
    };
    /**
     * Keeps volumeMap, the clip sync helper, the displayed duration and the saved draft in step
     * with clip list changes. Each override calls super first.
     */
    private final ClipListener clipListener = new SimpleClipListener() {
        @Override
        public void onAllRemoved() {
            super.onAllRemoved();
            // Removing every clip also empties the mute bookkeeping and resets the sync helper.
            volumeMap.clear();
            getClipSyncHelper().reset();
        }

        @Override
        public void onClipRemoved(final int index, final MediaItem item) {
            super.onClipRemoved(index, item);
            removeVolumeEntry(index, item);
            getClipSyncHelper().remove(item);
            onProjectChanged();
        }

        @Override
        public void onClipsRestored(final List<MediaItem> clips) {
            super.onClipsRestored(clips);
            if (clips != null) {
                for (final MediaItem item : clips) {
                    // Images are stored as -1 so toggleMute skips them; other clips keep their
                    // current volume so unmuting can restore it.
                    volumeMap.put(item, item.isImage() ? -1.0f : item.getVolume());
                }
            }
            view.updateMuteState(getImageCount() != clipManager.size(), isMuted);
            getClipSyncHelper().reset();
        }

        @Override
        public void onClipInserted(final int index, final MediaItem item) {
            super.onClipInserted(index, item);
            // Each inserted clip gets its thumbnail preloaded. addVolumeEntry silences it at once
            // when mute is on.
            preloadThumbnail(item);
            addVolumeEntry(index, item);
            getClipSyncHelper().insert(index, item);
            refreshTimeline();
        }

        @Override
        public void onClipChanged(final int index, final MediaItem item) {
            super.onClipChanged(index, item);
            preloadThumbnail(item);
            getClipSyncHelper().update(index, item);
            refreshTimeline();
        }

        @Override
        public void onClipMoved(final MediaItem item, final int newType, final int oldType) {
            super.onClipMoved(item, newType, oldType);
            // Only the total duration is refreshed. The sync helper then moves what is linked to
            // the clip, and the draft is saved.
            long startTime = clipManager.getTotalDuration();
            view.setTotalDuration(startTime);
            getClipSyncHelper().move(item);
            onProjectChanged();
        }
    };

    private ClipSyncHelper getClipSyncHelper() {
        if (clipSyncHelper == null) {
            clipSyncHelper = new ClipSyncHelper(clipManager, graphicManager);
        }
        return clipSyncHelper;
    }

    private final VideoView.OnSurfaceSizeListener surfaceListener = (renderView, width, height) -> {
        // When the surface size changes, the preview size and the graphic layout are recomputed
        // and the view redraws.
        if (isLayoutLocked()) {
            return;
        }
        updatePreviewSize();
        updateLayout();
        view.updateUI();
    };

    /**
     * Main-thread handler for posted work: player resets, font previews, clip focus and audio
     * selection. destroy clears everything still queued. Message 1000 shows the progress view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000: {
                    view.showProgress(true);
                    break;
                }
            }
        }
    };

    private double getTargetRatio() {
        // Returns 0.5625 when there is no first clip, or when the longest clip side exceeds
        // maxOutputSize / 0.5625; otherwise it returns the first clip's own ratio. With
        // maxOutputSize 1350 the limit is 2400, so a 3840x2160 clip forces 0.5625 while a
        // 1920x1080 first clip keeps its ratio. While maxOutputSize is still 0 the limit is 0, and
        // any clip forces 0.5625.
        VideoClip clip = clipManager.getClip(0);
        int vVideoSize = getMaxClipLongSide();
        int gVideoSize = (int) (maxOutputSize / getPortraitRatio());
        Log2.print(StringDecoder2.decode("", "") + vVideoSize + StringDecoder2.decode("", "") + gVideoSize);
        if (clip == null || vVideoSize > gVideoSize) {
            return 0.5625;
        } else {
            return clip.getRatio();
        }
    }

    /**
     * Portrait output ratio, 9:16.
     */
    private double getPortraitRatio() {
        return 0.5625;
    }

    private int getMaxOutputSize() {
        Size2 size = ScreenUtils.getScreenSize(context);
        // Takes 0.5625 of the screen's longer side; a 2400 px side gives 1350.
        int vVideoSize2 = (int) (Math.max(size.getWidth(), size.getHeight()) * getPortraitRatio());

        double aspectRatio2 = vVideoSize2;
        int bWidth2 = OutputSizeHelper.alignSize(8, aspectRatio2);
        int bHeight2 = OutputSizeHelper.alignSizeFloor(8, aspectRatio2);
        Log2.d(TAG, StringDecoder2.decode("", "") + vVideoSize2 + StringDecoder2.decode("", "") + bWidth2 + StringDecoder2.decode("", "") + bHeight2);
        // The value is aligned to 8 in two ways by OutputSizeHelper. The first result is used only
        // when it is larger than the second and still smaller than the raw size; otherwise the
        // second result is returned.
        return (bWidth2 > bHeight2 && vVideoSize2 > bWidth2) ? bWidth2 : bHeight2;
    }

    private void setupPreview() {
        // Measures the preview at the project's base zoom and at zoom 1.0. The short side of the
        // 1.0 rectangle is the size limit, and the zoomed rectangle's size is posted in a
        // PreviewSizeEvent whether or not initPreview runs.
        float a2 = (float) clipManager.getBaseZoom();
        Rect size = renderHelper.getPreviewRect(1.0f);
        Rect size1 = renderHelper.getPreviewRect(a2);
        int maxSize = Math.min(size.width(), size.height());
        if (!quickEdit) {
            initPreview(maxSize, size1.width(), size1.height());
        }
        eventBus.post(new PreviewSizeEvent(size1.width(), size1.height()));
    }

    private float getFrameRateFactor(int n) {
        // The bitrate factor is n / 30, except that 60 and 50 get 1.4 and 1.2 instead of 2.0 and
        // about 1.67. For example, 24 fps gives 0.8 and 30 fps gives 1.0.
        if (n == 60) {
            return 1.4f;
        }
        if (n == 50) {
            return 1.2f;
        }
        return n / 30f;
    }

    private void updateOutputSize() {
        double aspect = getTargetRatio();
        // Puts 640 on the short side and derives the long side from the target ratio, rounded.
        // Ratio 0.5625 gives 640x1138 (640 / 0.5625 = 1137.8), and ratio 1.7778 gives 1138x640. A
        // ratio of exactly 1.0 takes the else branch and gives 640x640.
        if (aspect > 1.0) {
            //width
            outputWidth = (int) Math.round(aspect * 640.0);
            //height
            outputHeight = 640;
        } else {
            //width
            outputWidth = 640;
            //height
            outputHeight = (int) Math.round(640.0 / aspect);
        }
    }

    private int computeBaseBitrate() {
        // Scales 3000 by the output area relative to 640x640 and also stores the result. 640x1138
        // gives 640 * 3000 * 1138 / 640 / 640 = 5334.375, stored as 5334.
        return baseBitrate = (int) (outputWidth * 3000.0f * outputHeight / 640.0f / 640.0f);
    }

    /**
     * Scales the bitrate with the output resolution and frame rate.
     */
    private void updateBitrate() {
        float ratio = quality / 640F;
        // Quality 1080 gives a ratio of 1.6875, which squares to 2.8477. With a base of 5334 at 30
        // fps the bitrate is 15189; 60 fps multiplies that by 1.4. The math runs in float and is
        // truncated to int.
        bitrate = (int) (baseBitrate * ratio * ratio * getFrameRateFactor(frameRate));
    }

    private boolean checkStorage(int w, int h, boolean isGhost) {
        // Estimates the bytes the export needs from w, the audio duration divided by 1000 and the
        // project duration, then checks the free space in the target folder. The folder is created
        // first if it is missing.
        int usedSpace;
        if (!isGhost) {
            usedSpace = DurationUtils.getAudioDuration(clipManager.getSegments(), audioManager.copySorted()) / 1000;
        } else {
            usedSpace = 0;
        }
        long limitBytes = SpaceEstimator.estimate(w, usedSpace, clipManager.getTotalDuration());
        // isGhost selects the temporary folder and drops the audio part of the estimate; startSave
        // passes clipExport here.
        String spaceStoreType = isGhost ? StoragePaths.getTempVideoDir() : StoragePaths.getVideoDir();
        File f0 = new File(spaceStoreType);
        if (!f0.exists()) {
            f0.mkdirs();
        }

        if (FileUtils.hasEnoughSpace(spaceStoreType, limitBytes)) {
            return true;
        } else {
            // On a shortage the view shows the bytes needed, and the caller gets false.
            view.showNoSpace(limitBytes);
            Log2.d(TAG, StringDecoder2.decode("", "") + limitBytes + StringDecoder2.decode("", "") + FileUtils.getAvailableSpace(spaceStoreType) / 1048576L + StringDecoder2.decode("", "") + (w + usedSpace) + StringDecoder2.decode("", "") + clipManager.getTotalDuration());
            return false;
        }

    }

    private int getDefaultQuality() {
        // Walks the quality options in their stored order. It returns the first option whose level
        // matches the level of the largest clip short side, or the first option smaller than that
        // side; when none qualifies, it returns the last option.
        int[] videoQualities = QualityOptions.getQualities();
        // Also keeps the largest short side for the analytics value in applyOutputSettings.
        maxShortSide = getMaxClipShortSide();
        int videoSize = Defaults.getQualityLevel(maxShortSide);
        for (int q : videoQualities) {
            if (videoSize == Defaults.getQualityLevel(q)) {
                return q;
            }
            if (q < maxShortSide) {
                return q;
            }
        }
        return videoQualities[videoQualities.length - 1];
    }

    private void initOutputSettings() {
        int qua = PrefsStore.getVideoQuality(context);
        // A stored quality or frame rate of 0 means none was chosen, so the defaults are used.
        if (qua == 0) {
            qua = getDefaultQuality();
        }

        if (maxOutputSize <= 0) {
            maxOutputSize = getMaxOutputSize();
        }
        // The limit is computed here when not yet known, and the quality is capped by it; a chosen
        // 1440 with a limit of 1350 becomes 1350.
        quality = Math.min(qua, maxOutputSize);

        int fps = PrefsStore.getFrameRate(context);
        frameRate = (fps == 0) ? PrefsStore.getDefaultFrameRate(context) : fps;

        prepareSurface();
        // Recomputes the bitrate from the final quality and frame rate, using whatever baseBitrate
        // holds at this point.
        updateBitrate();
        view.updateOutputOptions(quality, frameRate);
    }

    public void setPreviewSize(int width, int height) {
        // Non-positive sizes leave the shared PreviewConfig rectangle unchanged.
        if (width > 0 && height > 0) {
            PreviewConfig.previewRect.set(0, 0, width, height);
        }
    }

    private void prepareSurface() {
    }

    private void updatePreviewSize() {
        float a2 = (float) clipManager.getBaseZoom();
        Rect rect0;
        Rect rect1;
        // While DurationFragment is showing, the full preview rectangles are used instead of the
        // normal ones.
        if (view.isFragmentShowing(com.milelia.screenrecorder.video.fragment.video.DurationFragment.class)) {
            rect0 = renderHelper.getFullPreviewRect(a2);
            rect1 = renderHelper.getFullPreviewRect(1.0f);
        } else {
            rect0 = renderHelper.getPreviewRect(a2);
            rect1 = renderHelper.getPreviewRect(1.0f);
        }
        int maxSizeProfile = Math.min(rect1.width(), rect1.height());
        // The overlay layout and the preview follow the zoomed rectangle; the size limit comes
        // from the 1.0 rectangle.
        graphicLayout.updateLayout(rect0, true);
        resizePreview(maxSizeProfile, rect0.width(), rect0.height());
        // The player reset is posted, so it runs on the main thread after this call has returned.
        handler.post(() -> refreshPlayer());
    }

    private void refreshPlayer() {
        player.reset();
    }

    private void resetPlayer() {
        // Takes the player singleton again and announces it with PlayerResetEvent. The
        // failed-export path calls this together with initPlayer.
        player = PlayerController2.getInstance();
        eventBus.post(new PlayerResetEvent());
    }

    private void resumeAfterEncode() {
        // Puts the editor back after a failed export. It reloads every clip, overlay and audio
        // source at the current clip, flushes tracked edit events and re-adds the listeners that
        // releaseResources removed before encoding.
        int n = getCurrentClipIndex();
        Logger.d(TAG, StringDecoder2.decode("", "") + n + StringDecoder2.decode("", "") + clipManager.size());
        restorePlayer(n);
        EditEventTracker.getInstance().flush(context);
        audioManager.addListener(audioListener);
        graphicManager.addListChangedCallback(graphicListener);
        renderHelper.addSizeListener(sizeChangedListener);
        renderHelper.addSurfaceListener(surfaceListener);
        view.setTotalDuration(getDuration());
    }

    private void releaseResources() {
        // Detaches the presenter from the player and the shared stores. startSave calls this
        // before encoding, and destroy calls it on exit.
        TaskHandle disposable = importDisposable;
        // An import that has not finished is marked complete instead of being left running.
        if (disposable != null && !disposable.isComplete()) {
            importDisposable.onComplete();
            Logger.d(TAG, StringDecoder2.decode("", ""));
        }
        resourceLoader.cancel();
        clipManager.removeObserver(clipListener);
        audioManager.removeListener(audioListener);
        graphicManager.removeListChangedCallback(graphicListener);
        renderHelper.removeSizeListener(sizeChangedListener);
        renderHelper.removeSurfaceListener(surfaceListener);
        if (isLoadingFromUri) {
            isLoadingFromUri = false;
        }
        if (player != null) {
            player.reset2();
        } else {
            Logger.d(TAG, StringDecoder2.decode("", ""));
        }
        ThumbnailCache.INSTANCE.clear();
    }

    private void restorePlayer(int n) {
        // Loads main clips first, then picture-in-picture clips, then audio, and seeks to the
        // start of clip n only after all sources are in place.
        restoreVideoClips();
        restorePipClips();
        restoreAudioClips();
        seekTo(n, 0L, true, true);
    }

    private void restoreVideoClips() {
        try {
            List<MediaItem> clips = clipManager.getItems();
            // An empty list reports error 4096 through onRestoreError instead of loading nothing.
            // Inside the try, the first exception stops the loop and is reported once.
            if (clips.size() <= 0) {
                onRestoreError(new CodedException2(4096, StringDecoder2.decode("", "")));
                return;
            }
            for (int i = 0; i < clips.size(); ++i) {
                VideoClip clip = clips.get(i);
                player.setSource(clip, i);
                // Keeps the scale from the first clip whose zoom info has a scale other than 1.0;
                // later clips cannot overwrite it once it has changed.
                if (clip != null && zoomScale == 1.0f) {
                    ZoomInfo zoomItem = clip.getZoomInfo();
                    if (zoomItem != null) {
                        zoomScale = zoomItem.getScale();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, StringDecoder2.decode("", "") + e);
            onRestoreError(e);
        }
    }

    private void restoreAudioClips() {
        List<CopiedState> stateClips = audioManager.sortedEntries();
        for (CopiedState copiedState : stateClips) {
            // Each entry has its own try, so a failing audio source is reported and the remaining
            // entries still load. Every failure shows its own error.
            try {
                player.prepareSource(copiedState);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d(TAG, StringDecoder2.decode("", "") + e);
                onRestoreError(e);
            }
        }
    }

    private void restorePipClips() {
        for (VideoOverlayView clip : pipManager.getClips()) {
            // Same per-item handling as the audio sources: one failing overlay clip does not stop
            // the rest.
            try {
                player.setRenderer(clip);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d(TAG, StringDecoder2.decode("", "") + e);
                onRestoreError(e);
            }
        }
    }

    private int getMaxClipShortSide() {
        // Largest short side over all clips; 1920x1080 and 720x1280 give 1080, and an empty list
        // gives 0. There is no try here, so a failure propagates to the caller.
        int result = 0;
        List<MediaItem> clips = clipManager.getItems();
        for (MediaItem item : clips) {
            int videoSize = Math.min(item.getFileInfo().getWidth(), item.getFileInfo().getHeight());
            result = Math.max(result, videoSize);
        }
        return result;
    }

    private int getMaxClipLongSide() {
        // Largest long side over all clips, or 0 when empty. A failure while reading ends the scan
        // and returns the largest value found so far.
        int result = 0;
        try {
            List<MediaItem> clips = clipManager.getItems();
            for (MediaItem item : clips) {
                int videoSize = Math.max(item.getFileInfo().getWidth(), item.getFileInfo().getHeight());
                result = Math.max(result, videoSize);
            }
        } catch (Throwable e) {
        }
        return result;
    }

    private void releasePlayerIfNeeded(Intent intent, Bundle savedInstanceState) {
        // Only on a fresh start (no saved state) with the restore, new-project or reset flag: a
        // player left in any state other than 0 is reset before initPlayer takes it.
        if (savedInstanceState == null) {
            if (hasRestoreFlag(intent) || hasNewProjectFlag(intent) || hasResetFlag(intent)) {
                int idx = player.getState();
                if (idx != 0) {
                    player.reset2();
                    Logger.d(TAG, StringDecoder2.decode("", "") + idx);
                }
            }
        }
    }

    private void seekToClipEnd(int i) {
        VideoClip clip = clipManager.getClip(i);
        if (clip == null) {
            return;
        }
        // A start-edge trim seeks to position 0 of the clip; otherwise it seeks to duration - 1,
        // the last position still inside the clip.
        long mElapseTime = logEnabled ? 0 : clip.getDuration() - 1;
        // Kept as the pending seek so that the next onSeek reports this timeline position instead
        // of the player's own.
        pendingSeekPosition = toTimelinePosition(i, mElapseTime);
        seekTo(i, mElapseTime, true, true);
        view.setProgress(pendingSeekPosition);
    }

    public void trackGraphicItem(GraphicItem v) {
        // Counts an added overlay item by its kind for EditEventTracker; items of other kinds are
        // not counted.
        if (v instanceof TextItem || v instanceof TextItem) {
            EditEventTracker.getInstance().track(EditEvent.TEXT_ADDED);
        } else if (v instanceof ImageLayer) {
            EditEventTracker.getInstance().track(EditEvent.STICKER_ADDED);
        } else if (v instanceof VideoOverlayView) {
            EditEventTracker.getInstance().track(EditEvent.PIP_ADDED);
        }
    }

    private int getInsertIndex(final int i) {
        // New clips go right after the current clip, and an invalid current index appends. With 3
        // clips, current 1 gives 2 and current -1 gives 3.
        return i >= 0 && i < clipManager.size() ? i + 1 : clipManager.size();
    }

    private void applyRatio(MediaItem mainClipItem, int index) {
        // Gives the clip the scale that clipManager holds for index, along with index itself as
        // the ratio mode. The scale is also applied to the crop preview and stored as the base
        // zoom when it differs. insertClip passes the mode it read before adding the clip.
        if (player == null) {
            return;
        }
        if (mainClipItem == null) {
            return;
        }
        float speed = clipManager.getScaleFor(index);
        mainClipItem.setRatio(speed);
        mainClipItem.setRatioMode(index);
        setPreviewRatio(speed);
        if (clipManager.getBaseZoom() != speed) {
            clipManager.setBaseZoom(speed);
        }
        mainClipItem.refresh();
    }

    private void insertClip(MediaItem mediaItem) {
        // Sets up the new clip with the base zoom as ratio, ratio mode 1, and the background mode
        // and colors from preferences, then adds it after the current clip.
        int index = getInsertIndex(getCurrentClipIndex());

        mediaItem.setRatio(clipManager.getBaseZoom());
        mediaItem.setRatioMode(1);
        mediaItem.setBackgroundMode(PrefsStore.getBackgroundMode(context));
        mediaItem.setBackgroundColors(getDefaultBackground());
        mediaItem.refresh();

        // Read before the add, so applyRatio applies the mode the project had before this clip
        // joined. If the player is null, applyRatio returns early and the clip keeps mode 1.
        int oldParseIndex = clipManager.getMode();

        clipManager.add(index, mediaItem);

        applyRatio(mediaItem, oldParseIndex);
        // A player setup failure is rethrown as error 4107, and the clip stays in the list.
        try {
            player.setSource(mediaItem, clipManager.indexOfItem(mediaItem));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, StringDecoder2.decode("", ""), e);
            throw new CodedException2(4107);
        }
    }

    private Map<Integer, MediaItem> snapshotClips(int start, int end) {
        // Duplicates the clips in [start, end), with end excluded. onTrimStart passes index - 1
        // and index + 1, so the map holds the previous clip and the trimmed one. Indexes for which
        // getClip returns null are left out.
        Map<Integer, MediaItem> result = new HashMap<>();
        for (int i = start; i < end; ++i) {
            MediaItem mediaItem = clipManager.getClip(i);
            if (mediaItem != null) {
                result.put(i, mediaItem.duplicate());
            }
        }
        return result;
    }

    private void restoreProject() {
        // The index is read before the saved state is reloaded; restorePlayer and the view then go
        // to that clip.
        int index = getCurrentClipIndex();
        clipManager.restoreState(context);
        Logger.d(TAG, StringDecoder2.decode("", "") + index + StringDecoder2.decode("", "") + clipManager.size());
        FontManager.getInstance(context).loadFonts(strings -> onFontsLoaded(strings), fontLoadListener);
        restorePlayer(index);
        view.setLoadingVisible(true);
        view.seekToClip(index, 0L);
        view.setTotalDuration(getDuration());
        // The record tools open only from record, and the export tools only in clip export, and
        // both only when autoOpenPanel is set.
        if (autoOpenPanel && fromRecord) {
            view.showRecordTools();
        } else if (autoOpenPanel && clipExport) {
            view.showExportTools();
        }
    }

    private void applyTrim(int index, long start0, long end0) {
        MediaItem mediaItem = clipManager.getClip(index);
        if (mediaItem == null) {
            return;
        }
        stopPlayback();
        // Writes the trimmed range into the clip; updateItem returning false leaves everything as
        // it was.
        if (!clipManager.updateItem(mediaItem, start0, end0, true)) {
            return;
        }

        // A start-edge trim moves the play start to the cut start. An end-edge trim moves the play
        // end, and images and GIFs also extend their end time to at least the new cut end.
        if (logEnabled) {
            mediaItem.setPlayStart(mediaItem.getCutStartTime());
        } else {
            mediaItem.setPlayEnd(mediaItem.getCutEndTime());
            if (mediaItem.isGif() || mediaItem.isImage()) {
                mediaItem.setEndTime(Math.max(mediaItem.getEndTime(), mediaItem.getCutEndTime()));
            }
        }

        if (!logEnabled) {
            if (mediaItem.isGif() || mediaItem.isImage()) {
                // After an end-edge trim, an image's or GIF's new end becomes the default image
                // duration stored in preferences.
                PrefsStore.setImageDuration(context, end0);
            }
        }

        // Refreshes the clip and both neighbours; refreshClips clamps the range at the ends of the
        // list.
        refreshClips(index - 1, index + 1);
    }

    private void replaceWithClip(final VideoClip clip) {
        // The target index comes from preferences, so it survives the round trip to the picker.
        isReplacing = false;
        final int index = PrefsStore.getReplaceClipIndex(context);
        VideoClip lastClip = clipManager.getClip(index);
        if (lastClip == null) {
            ToastUtils.showRes(context, StringRes.load_failed, 0);
            return;
        }
        // A non-image clip is refused when its length at the old clip's speed is below 100000.
        if (!clip.isImage() && LibUtils.calcPlaybackDuration(clip.getSourceDuration(), lastClip.getSpeed()) < 100000L) {
            view.showDurationTooShort();
            return;
        }
        // A new clip shorter than the old source asks for confirmation while PrefsStore says the
        // tip should show; the tip is marked shown only after a confirmed replacement.
        if (clip.getPlayDuration() < lastClip.getSourceDuration() && PrefsStore.shouldShowTip(context, StringDecoder2.decode("", ""))) {
            view.showReplaceConfirm(new Runnable() {
                @Override
                public void run() {
                    replaceClip(index, clip);
                    PrefsStore.markTipShown(context, StringDecoder2.decode("", ""));
                }
            });
        } else {
            replaceClip(index, clip);
        }
    }

    private void replaceClip(int index, VideoClip newClip) {
        // Nothing happens when replaceSegment returns null. Otherwise the player drops the old
        // source at the same index and loads the new one.
        MediaItem clip = clipManager.replaceSegment(index, newClip);
        if (clip != null) {
            player.removeClip(index);
            player.setSource(clip, index);
            long lastProgress = clipManager.getStartTime(index);
            // The playhead goes to the smaller of lastPosition and one unit before the replaced
            // clip's start. The view's progress and scroll then follow the segment found there.
            long newIndex = Math.min(lastPosition, lastProgress - 1L);
            FrameRecord value = resolveSegment(newIndex);
            refreshClips(index - 1, index + 1);
            updateProgress(newIndex);
            EditEventTracker.getInstance().track(EditEvent.CLIP_REPLACED);
            view.setProgress(value.endUs);
            view.setTotalDuration(clipManager.getTotalDuration());
            view.scrollTo(value.index, value.startUs);
        }
    }

    private void processCurrentClip() {
        withCurrentClip(value -> onProcessClip(value));
    }

    private void scheduleClipFocus(final int index, final int type) {
        // Selects the clip 500 ms later for positive command types other than the seven listed.
        // Types 0 and below, including the -1 from resolveCommandType, leave the selection alone.
        if (type > 0 && type != 35 && type != 14 && type != 32 && type != 15 && type != 34 && type != 25 && type != 3) {
            handler.postDelayed(() -> focusClip(index), 500L);
        }
    }

    private void focusClip(final int index) {
        selectClip(index);
    }

    private void onProcessClip(FrameRecord item) {
        // The trim panel opens for the clip at the playhead, and the draft is saved right away.
        processClip(item.segment);
        EditEventTracker.getInstance().track(EditEvent.CLIP_PROCESSED);
        onProjectChanged();
    }

    private void openFilterPanel(final Bundle _bundle) {
        withCurrentClip(value -> showFilterPanelFor(_bundle, value));
    }

    private void showFilterPanelFor(Bundle _bundle, FrameRecord value) {
        // An image passes without a length check unless useIntentDuration is set.
        boolean isPicture = !useIntentDuration && value.segment.isImage();
        // Other clips need at least 0.15 of a second, read from intentDuration / 1000.0 when
        // useIntentDuration is set and from the file info otherwise. Shorter clips get a toast
        // instead of a panel.
        boolean lessThan100MS = (isPicture) ? false : (useIntentDuration ? intentDuration / 1000.0 : value.segment.getFileInfo().getDurationSeconds()) < 0.15;
        if (lessThan100MS) {
            ToastUtils.show(context, context.getString(StringRes.clip_too_short));
        } else {
            Class<?> fClass = isPicture ?
                    com.milelia.screenrecorder.video.fragment.video.ImageFilterFragment.class :
                    com.milelia.screenrecorder.video.fragment.video.VideoFilterFragment.class;
            eventBus.post(new FragmentInfo(fClass, _bundle, true));
        }
    }

    private void openAdjustPanel(Bundle _bundle) {
        withCurrentClip(value -> showAdjustPanel(_bundle, value));
    }

    private void openTransitionPanel(final Bundle _bundle) {
        withCurrentClip(value -> showTransitionPanel(_bundle, value));
    }

    private void showTransitionPanel(Bundle _bundle, FrameRecord value) {
        view.showTransitionPanel(_bundle);
    }

    private void reseekCurrent() {
        // Pauses and re-seeks the current clip to the player's own position, converted to a
        // position inside the clip. The volume code calls this after changing clip volumes.
        pausePlayer();
        long mVideoStartPos = player.getCurrentPosition4();
        long clipIndex = toClipPosition(currentIndex, mVideoStartPos);
        seekTo(currentIndex, clipIndex, true, true);
    }

    private void showAdjustPanel(Bundle _bundle, FrameRecord value) {
        view.showAdjustPanel(_bundle);
    }

    public void openAudioPanel() {
        Bundle bundle = BundleBuilder.create()
                .putBoolean(StringDecoder2.decode("", ""), false)
                .putBoolean(StringDecoder2.decode("", ""), false)
                .build();
        view.showAudioPanel(bundle);
    }

    private boolean hasNoAudio() {
        return audioManager.size() <= 0;
    }

    private void addVolumeEntry(int index, MediaItem mi) {
        // Records a clip's volume only once, and a clip already in volumeMap is left alone. When
        // mute is on, the recorded volume is kept for unmuting, and the clip itself is set to 0.
        if (volumeMap.containsKey(mi)) {
            return;
        }

        volumeMap.put(mi, mi.isImage() ? -1.0f : mi.getVolume());
        if (isMuted) {
            setClipVolume(mi, 0.0f);
            reseekCurrent();
        }
        view.updateMuteState(getImageCount() != clipManager.size(), isMuted);
    }

    private void removeVolumeEntry(int index, MediaItem mi) {
        // A clip that was never recorded is ignored.
        if (!volumeMap.containsKey(mi)) {
            return;
        }

        volumeMap.remove(mi);
        view.updateMuteState(getImageCount() != clipManager.size(), isMuted);
    }

    private String getEncodeErrorMessage(int error) {
        // Maps 6403, 6406 and 6404 to their messages; every other code gets the load-failed text.
        return error == 6403 ? context.getString(StringRes.load_failed)
                : error == 6406 ? context.getString(StringRes.encode_error)
                : error == 6404 ? context.getString(StringRes.file_unsupported)
                : context.getString(StringRes.load_failed);
    }

    private void onEncodeResult(final Integer code, String _outPath) {
        // Handles the code from prepareClipExport (-360 on success) or startEncode (-201 on
        // success). Both success paths save the project and the save time first.
        saving = false;
        view.showProgress(false);
        int value = code;
        if (value == -360) {
            clipManager.save();
            PrefsStore.setLastSaveTime(context, System.currentTimeMillis());
            view.onClipExportFinished(_outPath);
        } else if (value == -201) {
            clipManager.save();
            ExportConfig currentProfile = profile;
            // Export statistics are kept only when a profile exists: per profile for external
            // edits, otherwise per context unless in share mode.
            if (currentProfile != null) {
                if (externalEdit) {
                    ExportStats.recordProfile(currentProfile, clipManager);
                } else if (!shareMode) {
                    ExportStats.record(context);
                }
            }
            PrefsStore.setLastSaveTime(context, System.currentTimeMillis());
            view.onEncodeFinished(profile.outputPath);
        } else if (value == 6403) {
            reportEncodeError(code);
            view.showEncodeError(false, context.getString(StringRes.load_failed), code);
        } else if (value == 6404) {
            reportEncodeError(code);
            view.showEncodeError(false, context.getString(StringRes.file_unsupported), code);
        } else {
            // Any other code is reported, except 4868 while the video folder still has free space,
            // and is then rethrown as a CodedException2.
            if (code != 4868 || FileUtils.getAvailableSpace(StoragePaths.getVideoDir()) <= 0L) {
                CrashReporter.report(context, new Exception(StringDecoder2.decode("", "") + code), false, null, false);
            }
            throw new CodedException2(code);
        }
    }

    private boolean shouldRestore(Intent intent, Bundle savedState) {
        // Restore when there is saved instance state, the auto-open flag or the restore flag.
        return savedState != null || hasAutoOpenFlag(intent) || hasRestoreFlag(intent);
    }

    public boolean hasDurationFlag(Intent intent) {
        return intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    private boolean hasRestoreFlag(Intent intent) {
        return intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    private boolean hasAutoOpenFlag(Intent intent) {
        return intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    private boolean shouldSkipInit(Intent intent, Bundle savedState) {
        // Setup stops early after recreation when there are no clips and the open-edit flag is
        // absent.
        return savedState != null && !hasOpenEditFlag(intent) && clipManager.size() <= 0;
    }

    private boolean hasOpenEditFlag(Intent intent) {
        return intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    public boolean isQuickEdit() {
        return true;
    }

    private boolean hasNewProjectFlag(Intent intent) {
        return intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    private boolean hasShortcutFlag(Intent intent) {
        return intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    private boolean hasResetFlag(Intent intent) {
        return intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    private boolean isLayoutLocked() {
        return false;
    }

    private void onEditDialogDismissed(DialogInterface dialog) {
        if (BillingManager.getInstance().getState().isSubscribed()) {
            openVideoEdit();
        } else if (RemoteConfig.getInstance().isEditUnlockEnabled()) {
            openVideoEdit();
        }
    }

    private void onItemDialogDismissed(DialogInterface dialog) {
        if (BillingManager.getInstance().getState().isSubscribed()) {
            finishItemEdit();
        } else if (RemoteConfig.getInstance().isItemUnlockEnabled()) {
            finishItemEdit();
        }
    }

    public boolean isFromRecord() {
        return PrefsStore.isEditFromRecord(context);
    }

    protected boolean isProjectValid() {
        // Works on a copy of the clip list.
        List<MediaItem> clips = new ArrayList<>(clipManager.getItems());
        if (clips.size() > 0) {
            for (MediaItem item : clips) {
                VideoClip clip = item;
                // Every clip needs a valid zoom (scale above 0, or none) and valid time info
                // (none, disabled, or a valid time that is not negative). The current effect is
                // checked only after all clips pass.
                if (!(isZoomValid(clip.getZoomInfo()) && isTimeValid(clip.getTimeInfo()))) {
                    return false;
                }
            }
            return isEffectValid(effectManager.getEffectInfo());
        }
        // With no clips the project counts as valid unless the view's intent carries that extra
        // set to true.
        return !(view.getIntent() != null && view.getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false));
    }

    private void openClipEditor(MediaItem clip) {
        // Serialises the clip as a VideoClip with a Matrix adapter and leaves out fields that are
        // final, transient or static (modifier bits 16, 128 and 8). The same JSON goes into the
        // panel bundle and into preferences.
        String clips = new GsonHelper()
                .registerTypeAdapter(Matrix.class, new MatrixTypeAdapter())
                .excludeFieldsWithModifiers(16, 128, 8)
                .create()
                .toJson(clip.toVideoClip(), new TypeToken<VideoClip>() {
                }.getType());
        Bundle bundle = BundleBuilder.create()
                .putString(StringDecoder2.decode("", ""), clips)
                .build();

        PrefsStore.setEditingClipJson(context, clips);
        view.openClipEditor(bundle);
    }

    private void preloadThumbnail(MediaItem item) {
        // Thumbnails are 72 dp squares, matching the cover size used after a trim.
        int size = Defaults.dp2px(context, 72.0F);
        ThumbnailLoader.getInstance(context).preload(item.toVideoClip(), size, size);
    }

    private void onEncodeError(int error) {
        // Reports the code first. 4357 and 4358 then show a dialog with false as the first
        // argument, 4868 shows nothing, and every other code shows the save-failed dialog with
        // true.
        reportEncodeError(error);
        if (error == 4357) {
            view.showEncodeError(false, context.getString(StringRes.load_failed), error);
        } else if (error == 4358) {
            view.showEncodeError(false, context.getString(StringRes.file_unsupported), error);
        } else if (error != 4868) {
            view.showEncodeError(true, context.getString(StringRes.save_failed), error);
            // An event is logged when the hardware encoder was in use, except for code 100, and
            // the stored encode result becomes -1.
            if (EncoderSettings.isUsingHardware(context) && error != 100)
                Defaults.logEvent(context, StringDecoder2.decode("", ""));
            PrefsStore.setEncodeResult(context, -1);
        }
    }

    private void restorePendingClips() {
        // Runs on every view resume. It acts only when the screen was opened from a notification,
        // outside from-record, clip-export and picker modes, and not over the media picker.
        if (isFromRecord() || clipExport || pickerMode) {
            return;
        }
        if (view.isFragmentShowing(MediaPickerFragment.class)) {
            return;
        }
        boolean startByNotification = NotificationState.isLaunchedFromNotification(context);
        if (startByNotification) {
            String jdata = PrefsStore.getPendingClipsJson(context);
            // Stored pending clips reopen the clip editor; when nothing is stored, load error 4354
            // is shown.
            if (!TextUtils.isEmpty(jdata)) {
                Bundle bundle = BundleBuilder.create()
                        .putString(StringDecoder2.decode("", ""), jdata)
                        .build();
                Logger.d(TAG, StringDecoder2.decode("", ""));
                view.openClipEditor(bundle);
            } else {
                Logger.d(TAG, StringDecoder2.decode("", ""));
                handleLoadError(4354);
            }
        }
    }

    private void refreshOnResume() {
    }

    public void finishItemEdit() {
        // Drops the overlay selection and leaves the screen, except when editing from a recording,
        // where it only redraws.
        GraphicItem category = graphicManager.getSelectedItem();
        if (category != null) {
            graphicManager.clearSelection();
        }
        if (!fromRecord) {
            view.exit();
        }
        view.updateUI();
    }

    public void setOutputQuality(int screenWidth, int screenHeight) {
        // The parameters carry the quality and the frame rate, which are stored first.
        this.quality = screenWidth;
        this.frameRate = screenHeight;
        // outputWidth and outputHeight from updateOutputSize feed computeBaseBitrate, and the
        // lines below then replace them.
        updateOutputSize();
        computeBaseBitrate();

        float width = screenWidth;
        double widthD = screenWidth;
        SizeF srcSize = new SizeF(width, (float) (widthD / getTargetRatio()));
        // The starting size is quality wide and quality / target ratio tall. When the first clip
        // is wider than tall it becomes quality * target ratio by quality instead. That size is
        // fitted to the first clip's ratio and both sides are aligned to 2.
        SizeF targetSize = MathUtil.fitToRatio(getFirstClipRatio() > 1.0 ? new SizeF((float) (widthD * getTargetRatio()), width) : srcSize, (float) getFirstClipRatio());
        outputWidth = OutputSizeHelper.alignSize(2, targetSize.getWidth());
        outputHeight = OutputSizeHelper.alignSize(2, targetSize.getHeight());

        // Same bitrate formula as updateBitrate, with ratio quality / 640; a base of 5334 and
        // quality 720 give 5334 * 1.265625 = 6750 at 30 fps.
        float ratio = width / 640.0F;
        int newBitrate = bitrate = (int) (baseBitrate * ratio * ratio * getFrameRateFactor(frameRate));
        Log2.d(TAG, StringDecoder2.decode("", "") + outputWidth + StringDecoder2.decode("", "") + outputHeight + StringDecoder2.decode("", "") + newBitrate);
    }

    private double getFirstClipRatio() {
        final VideoClip clipItem = clipManager.getClip(0);
        // Returns 1.0 when there is no first clip, which setOutputQuality treats as not wider than
        // tall.
        return clipItem != null ? clipItem.getRatio() : 1.0;
    }

    private void onFontsLoaded(final List<String> doneList) {
        // Font previews load on the main thread; calls from other threads are posted to the
        // handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadFontPreviews(doneList);
        } else {
            handler.post(() -> loadFontPreviewsOnMain(doneList));
        }
    }

    private void loadFontPreviewsOnMain(final List<String> l) {
        loadFontPreviews(l);
    }

    /**
     * Loads the preview images of the given fonts.
     */
    private void loadFontPreviews(final List<String> l) {
        FontPreviewLoader loader = FontLoaders.create(context);
        Size2 previewSize = FontPreviewConfig.PREVIEW_SIZE;
        loader.loadPreviews(l, previewSize.getWidth(), previewSize.getHeight(), new FontPreviewLoader.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onSuccess(List<String> fonts, List<Bitmap> bitmaps) {
            }

            @Override
            public void onCancel() {
            }
        });

    }

    private void showAudioPanelAfterAdd(final boolean found, final CopiedState item) {
        // found carries needLock from addAudioClip and is true when the list had no audio before
        // this clip.
        Bundle bundle = BundleBuilder.create()
                .putBoolean(StringDecoder2.decode("", ""), found)
                .build();
        // Selecting the new entry is posted, so it runs after showAudioPanel has been called.
        handler.post(() -> selectAudioClip(item));
        view.showAudioPanel(bundle);
    }

    private void selectAudioClip(CopiedState copiedState) {
        audioManager.select(copiedState);
    }

    public boolean canAddAtCurrentPosition() {
        // True while at least 100000 remains after the playhead; with a total of 5,000,000, any
        // position up to 4,900,000 qualifies.
        long clipTime = clipManager.getTotalDuration();
        return getCurrentPosition() <= clipTime - 100000L;
    }

    public boolean canAddSticker() {
        // An existing sticker makes this true at once; otherwise the playhead must leave room.
        if (getStickerCount() > 0) {
            return true;
        }
        return canAddAtCurrentPosition();
    }

    public boolean canAddText() {
        // Same rule as canAddSticker, counted over text items.
        if (getTextCount() > 0) {
            return true;
        }
        return canAddAtCurrentPosition();
    }

    private void handleLoadError(int error) {
        // Clears the URI load state and hides progress even when the screen is finishing.
        isLoadingFromUri = false;
        view.showProgress(false);
        if (view.isFinishing()) {
            return;
        }
        view.showErrorDialog(error, getErrorMessage(error));
        // With clips left, the player and the view return to the start of the first clip.
        if (clipManager.size() > 0) {
            player.seekTo(0, 0L, true);
            view.seekToClip(0, 0L);
        }
    }

    private void onRestoreError(Throwable throwable) {
        if (view.isFinishing()) {
            return;
        }
        Logger.d(TAG, StringDecoder2.decode("", ""));
        Logger.d(TAG, StringDecoder2.decode("", "") + throwable);
        // A plain exception gets error 4101 and is not sent to CrashReporter.
        if (!(throwable instanceof CodedException2)) {
            view.showErrorDialog(4101, getErrorMessage(4101));
            return;
        }
        CodedException2 e = (CodedException2) throwable;
        if (e.getCode() == 4353) {
            Logger.d(TAG, StringDecoder2.decode("", ""));
        }
        // A coded error is sent to CrashReporter with its code and shown; when clips exist, the
        // player and the view go back to the start.
        CrashReporter.report(context, new Exception(StringDecoder2.decode("", "") + e.getCode()), false, null, false);
        view.showErrorDialog(e.getCode(), getErrorMessage(e.getCode()));
        if (clipManager.size() > 0) {
            player.seekTo(0, 0L, true);
            view.seekToClip(0, 0L);
        }
    }

    private void onUriParseError(Throwable throwable) {
    }

    public void onTrimStart(int index, boolean logEnabled) {
        stopPlayback();
        // The snapshot is taken before the null check, so it is refreshed even when index has no
        // clip.
        editSnapshot.clear();
        editSnapshot.putAll(snapshotClips(index - 1, index + 1));
        MediaItem mediaItem = clipManager.getClip(index);
        if (mediaItem == null) {
            return;
        }
        // Pauses and loads the clip alone into the player before the edit flags are set.
        beginTrim(index);
        isEditingClip = true;
        setEditing(true);
        // Kept for applyTrim, onTrimming, seekToClipEnd and onSeek.
        this.logEnabled = logEnabled;
        editingIndex = index;
    }

    public void onTrimEnd(int index, long start, long end) {
        MediaItem mediaItem = clipManager.getClip(index);
        if (mediaItem == null) {
            return;
        }
        // Ends the edit state that beginTrim or onTrimming started.
        if (isEditingClip) {
            endTrim(index);
            isEditingClip = false;
        }
        setEditing(false);
        MediaItem editItem = editSnapshot.get(index);
        // Without a snapshot entry for index, the method stops here, and the range is not applied.
        if (editItem == null) {
            return;
        }
        applyTrim(index, start, end);

        // Moves the playhead to the trimmed edge, then refreshes the duration and rebuilds the
        // clip's cover in a 72 dp box at the clip's aspect ratio.
        seekToClipEnd(index);
        EditEventTracker.getInstance().track(EditEvent.CLIP_TRIMMED);
        view.setTotalDuration(clipManager.getTotalDuration());
        int size = Defaults.dp2px(context, 72.0F);
        Size2 actualSize = Defaults.fitSize(size, size, (float) mediaItem.getWidth() / mediaItem.getHeight());
        CoverHelper.updateCover(context, mediaItem, actualSize.getWidth(), actualSize.getHeight());
        editingIndex = -1;
        onProjectChanged();
    }

    public void onTrimming(int index, long start, long end, int areaType) {
        // Called repeatedly while a trim edge is dragged. Each call rebuilds the TimeInfo of the
        // previous clip and of this clip from the snapshot.
        MediaItem mediaItem = clipManager.getClip(index);
        if (mediaItem == null) {
            return;
        }
        int preIndex = index - 1;
        MediaItem preMi = clipManager.getClip(preIndex);
        MediaItem itemTmp = editSnapshot.get(preIndex);
        MediaItem nextItemTmp = editSnapshot.get(index);
        if (preMi != null && itemTmp != null) {
            TimeInfo timeStamp = itemTmp.getTimeInfo();
            TimeInfo curTsCompat = preMi.getTimeInfo();
            long timeStampMs = clipManager.minDuration(preIndex, index);
            long clipTimeMs = itemTmp.getTimeInfo().getDuration();
            // The index and enabled state come from the snapshot, so earlier drags in the same
            // gesture do not pile up.
            curTsCompat.setIndexAndEnabled(timeStamp.getIndex(), timeStamp.isEnabled());
            // The time is the smaller of the snapshot's own duration and what minDuration allows
            // for the pair. A snapshot value of 1,000,000 with a limit of 600,000 becomes 600,000.
            curTsCompat.setTime(Math.min(clipTimeMs, timeStampMs));
        }

        if (nextItemTmp != null) {
            TimeInfo timeStamp = nextItemTmp.getTimeInfo();
            TimeInfo curTsCompat = mediaItem.getTimeInfo();
            long timeStampMs = clipManager.minDuration(index, index + 1);
            long clipTimeMs = nextItemTmp.getTimeInfo().getDuration();
            curTsCompat.setIndexAndEnabled(timeStamp.getIndex(), timeStamp.isEnabled());
            curTsCompat.setTime(Math.min(clipTimeMs, timeStampMs));
        }

        // A drag that arrives without onTrimStart still enters the edit state once.
        if (!isEditingClip) {
            beginTrim(index);
            isEditingClip = true;
        }

        setEditing(true);
        long clipTime;
        // A start-edge drag converts the file's start from seconds by multiplying by 1,000,000,
        // subtracts it from start and scales by speed. An end-edge drag scales end itself.
        if (logEnabled) {
            clipTime = LibUtils.calcPlaybackDuration((long) (start - mediaItem.getFileInfo().getStartSeconds() * 1000.0 * 1000.0), mediaItem.getSpeed());
        } else {
            clipTime = LibUtils.calcPlaybackDuration(end, mediaItem.getSpeed());
        }
        seekToTime(clipTime, true, false);
    }

    void beginTrim(int index) {
        // Pauses, records the edit in editSnapshot and editingIndex, and then loads the clip's own
        // video data into player slot 0 between its start and end times, with no overlap and no
        // track cross.
        player.pause();
        startClipEdit(index);

        VideoClip mbInfo = clipManager.getClip(index);
        if (mbInfo != null) {
            VideoData newData = mbInfo.getVideoData();
            newData.overlapDuration = 0L;
            newData.noTrackCross = false;
            newData.startTime = mbInfo.getStartTime();
            newData.endTime = mbInfo.getEndTime();
            player.loadVideo(0, newData);
        }
    }

    void endTrim(int index) {
        // Pauses, then drops the snapshot entry for index, clears editingIndex and refreshes that
        // clip.
        player.pause();
        finishClipEdit(index);
    }

    private String getAudioName(MediaFileInfo result) {
        // Short form of the file path with a limit of 5. It is null when there is no info or path,
        // and addAudioClip then falls back to the file name.
        return result != null && !TextUtils.isEmpty(result.getPath())
                ? StringFormatter.getShortFileName(File.separator, result.getPath(), StringDecoder2.decode("", ""), 5)
                : null;
    }

    private void reportEncodeError(int code) {
        // Logs at most one failure event per export. Clip exports are skipped, and so is any call
        // once the reported flag is set; startSave clears that flag before each export.
        if (clipExport) {
            return;
        }
        if (PrefsStore.isEncodeErrorReported(context)) {
            return;
        }
        PrefsStore.setEncodeErrorReported(context, true);
        String event = StringDecoder2.decode("", "");
        String key_type;
        // The event type follows the launch mode, and only the default mode picks its event name
        // by the encode count.
        if (fromRecord) {
            key_type = StringDecoder2.decode("", "");
        } else if (shareMode) {
            key_type = StringDecoder2.decode("", "");
        } else if (externalEdit) {
            key_type = StringDecoder2.decode("", "");
        } else {
            key_type = StringDecoder2.decode("", "");
            String data;
            String key;
            if (EncodeStats.getEncodeCount() > 1) {
                data = "";
                key = "";
            } else {
                data = "";
                key = "";
            }
            event = StringDecoder2.decode(data, key);
        }
        EventParams builder = EventParams.create()
                .putString(StringDecoder2.decode("", ""), event)
                .putString(StringDecoder2.decode("", ""), EncodeStats.getEncoderName())
                .putString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .putLong(StringDecoder2.decode("", ""), 0L)
                .putString(StringDecoder2.decode("", ""), EncodeStats.buildCrashState(EncodeStats.getErrorName(code), fromRecord, externalEdit));
        // The error code is added only when it is positive.
        if (code > 0) {
            builder.putLong(StringDecoder2.decode("", ""), code);
        }
        builder.log(key_type);
        EncodeRecorder.recordFailure(context, EncodeStats.getEncoderName(), StringDecoder2.decode("", ""), System.currentTimeMillis());
    }

    private void exitView() {
        view.exit();
    }

    public void prepareSave() {
        // Records the imported URI's path in recent files before the settings are worked out on a
        // background executor.
        if (importUri != null)
            RecentFiles.getInstance().add(importUri.getPath());

        BackgroundExecutor.getInstance().execute(() -> applyOutputSettings());
    }

    private void applyOutputSettings() {
        // Any setting still at 0 triggers the full default setup first.
        if (quality == 0 || frameRate == 0 || bitrate == 0) {
            initOutputSettings();
        }
        setOutputQuality(quality, frameRate);
        EncodeParams encodeParams = new EncodeParams(quality, outputWidth, outputHeight, frameRate, bitrate, baseBitrate);
        GlobalEventBus.getInstance().post(encodeParams);
        // The params are stored before saveWithLastParams is posted to the main thread, because
        // that call reads them back from preferences.
        PrefsStore.setEncodeParams(context, encodeParams);
        mainHandler.post(this::saveWithLastParams);
        if (maxShortSide == 0) {
            maxShortSide = getMaxClipShortSide();
        }
        String category = StringDecoder2.decode("", "");
        StringBuilder builder;
        String suffixKey;
        // The analytics value is the quality, marked differently when it equals the largest clip
        // short side.
        if (maxShortSide == quality) {
            builder = new StringBuilder();
            builder.append(StringDecoder2.decode("", ""));
            builder.append(quality);
            suffixKey = "";
        } else {
            builder = new StringBuilder();
            builder.append(quality);
            suffixKey = "";
        }
        Analytics.logValue(category, builder.append(StringDecoder2.decode("", suffixKey)).toString());
    }

    private void addAudioClip(MediaFileInfo result, String outPath, int tips, int flag) {
        // Refuses info that is null, has no positive duration or points to a missing file.
        if (result == null || (long) result.getDuration() <= 0L || !StringUtils.fileExists(result.getPath())) {
            Logger.d(TAG, StringDecoder2.decode("", "") + result);
            view.showError(context.getResources().getString(StringRes.import_failed));
            return;
        }
        CopiedState copiedState = new CopiedState(null);
        copiedState.setFilePath(result.getPath());
        // The new entry starts at the playhead, is cut and trimmed to its full length, and plays
        // at volume 1 and speed 1.
        copiedState.setTimelineStart(getCurrentPosition());
        copiedState.setDuration((long) result.getDuration());
        copiedState.setCut(0L, copiedState.getDuration());
        copiedState.setTrim(0L, copiedState.getDuration());
        copiedState.setColor(tips);
        copiedState.setVolume(1.0F);
        copiedState.setSpeed(1.0F);
        if (TextUtils.isEmpty(outPath)) {
            copiedState.setName(StringFormatter.getFileName(File.separator, result.getPath(), StringDecoder2.decode("", "")));
        } else {
            copiedState.setName(outPath);
        }

        Logger.d(TAG, StringDecoder2.decode("", "") + result.getPath());

        // Read before the add, so it tells whether this is the first audio clip.
        final boolean needLock = hasNoAudio();
        ShapeRenderer.INSTANCE.prepare(copiedState.getFilePath(), copiedState.getStartTime(), copiedState.getStartTime() + copiedState.getDuration(), copiedState.getStartTime(), copiedState.getStartTime() + copiedState.getDuration());
        audioManager.add(copiedState);
        audioManager.notifyChanged();

        player.prepareSource(copiedState);

        refreshAudio();

        // Flags 0 and 1 are tracked as an added audio and any other flag as an import; importAudio
        // passes 0.
        if (flag != 0 && flag != 1) {
            EditEventTracker.getInstance().track(EditEvent.AUDIO_IMPORTED);
        } else {
            EditEventTracker.getInstance().track(EditEvent.AUDIO_ADDED);
        }

        refreshAudio();
        handler.post(() -> showAudioPanelAfterAdd(needLock, copiedState));
    }

    private void initPreviewRect() {
        Rect rect = getPreviewRect();
        PreviewConfig.previewRect.set(rect);
    }

    private void setClipVolume(MediaItem mainClipItem, float speed) {
        // Mute overrides the requested volume. The clip's video data is reloaded into the player
        // at its list index so the player takes the new volume.
        mainClipItem.setVolume(isMuted ? 0.0f : speed);
        player.loadVideo(clipManager.indexOfItem(mainClipItem), mainClipItem.getVideoData());
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void clearEditItem(final int index) {
        if (clipEditHelper != null) {
            clipEditHelper.selectItem(index, false);
        }
    }

    public boolean setEditItem(final int index, boolean isFocus) {
        if (clipEditHelper != null) {
            return clipEditHelper.selectItem(index, isFocus);
        }
        return false;
    }

    public void exit(final boolean disabled) {
        // The draft is never kept in quick edit, from-record or external modes, whatever the
        // caller asked.
        keepDraft = disabled;
        if (quickEdit || fromRecord || externalEdit) {
            keepDraft = false;
        }
        destroy();
        view.setEditable(false);
        view.onExit(keepDraft);
        // The view closes one second after the release, with the editor already disabled.
        MainThread.postDelayed(() -> exitView(), TimeUnit.SECONDS.toMillis(1L));
    }

    public void onClipReady(MediaItem clipItem) {
        // A null clip is shown as load error 4354.
        if (clipItem == null) {
            handleLoadError(4354);
        } else {
            onClipLoaded(clipItem);
        }
    }

    private void onClipLoaded(final MediaItem clipItem) {
        // Ignored once the screen is finishing.
        if (view.isFinishing()) {
            return;
        }
        insertClip(clipItem);
        // Output sizes are set up only the first time, while maxOutputSize is 0.
        initOutputSize();
        selectClip(clipManager.indexOfItem(clipItem));
        if (isLoadingFromUri) {
            EditEventTracker.getInstance().track(EditEvent.CLIPS_LOADED);
        }
        view.showProgress(false);
        view.scrollToClip(clipManager.indexOfItem(clipItem));
        view.setTotalDuration(getDuration());
    }

    public void importAudioFile(ImportAudioRequest request) {
        // Invalid paths stop with a toast. Otherwise the request's color, name and type ride along
        // in the callback until the import finishes.
        if (!Defaults.isValidFile(request.path)) {
            ToastUtils.show(context, context.getString(StringRes.import_failed));
            return;
        }
        ImportCallback callback = new ImportCallback();
        callback.setColor(request.color);
        callback.name = request.name;
        callback.type = request.type;
        mediaImporter.importAudio(context, request.path, callback);
    }

    public void onSaveClicked() {
        if (view.isFinishing()) return;
        stopPlayback();

        // Logs the save under the launch mode, then stores the draft and disables the exit action.
        if (shareMode) {
            GlobalEventBus.getInstance().post(new ExitEditEvent());
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        } else if (clipExport) {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        } else if (externalEdit) {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        } else {
            Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        }
        saveDraft();
        PrefsStore.setHasSavedDraft(context, true);
        view.setExitEnabled(false);

        // Non-subscribers with showExitAd set see a ProDialog in external-edit and clip-export
        // modes and are not saved yet; onProResult saves once a subscription is active. Every
        // other case goes straight to prepareSave.
        if (showExitAd && !BillingManager.getInstance().getState().isSubscribed()) {
            if (externalEdit) {
                new ProDialog(view.getActivity(), 3, true).show();
            } else if (clipExport) {
                new ProDialog(view.getActivity(), 2, true).show();
            } else {
                prepareSave();
            }
        } else {
            prepareSave();
        }
    }

    @Override
    public void onFrame(final int arc, int arcX, int arcY, int progress) {
        super.onFrame(arc, arcX, arcY, progress);
        updatePlayIcon();
        view.onPlayStateChanged(arc);
    }

    public void updatePlayIcon() {
        // States 2 and 4 show the play icon and state 3 the pause icon; any other state leaves the
        // icon as it is.
        int state = player.getState();
        switch (state) {
            case 2: {
                view.setPlayIcon(DrawableRes.ic_play);
                break;
            }
            case 3: {
                view.setPlayIcon(DrawableRes.ic_pause);
                break;
            }
            case 4: {
                view.setPlayIcon(DrawableRes.ic_play);
                break;
            }
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    public int getAudioCount() {
        return audioManager.sortedEntries().size();
    }

    public boolean hasRecordedAudio() {
        // True when any audio entry's file path is a recording path according to AudioPaths.
        List<CopiedState> states = audioManager.sortedEntries();
        for (CopiedState item : states) {
            if (item != null && AudioPaths.isRecording(item.getFilePath())) {
                return true;
            }
        }
        return false;
    }

    public List<GraphicItem> getGraphicItems() {
        return graphicManager.getItems();
    }

    public int getStickerCount() {
        // Every ImageLayer counts as a sticker, whatever its source type; getEmojiCount counts
        // only those with a source type other than 0.
        int count = 0;
        for (GraphicItem item : graphicManager.getItems()) {
            if (item instanceof ImageLayer) {
                count++;
            }
        }
        return count;
    }

    public int getTextCount() {
        int count = 0;
        for (GraphicItem item : graphicManager.getItems()) {
            if (item instanceof TextItem || item instanceof TextItem) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onSeek(long vpst) {

        // A pending position from seekToClipEnd wins once and is then cleared.
        long pending = pendingSeekPosition;
        if (pending != -1L) {
            pendingSeekPosition = -1L;
            vpst = pending;
        }
        // while a clip is being trimmed, keep the preview on the trimmed edge
        if (isEditingClip && editingIndex >= 0) {
            VideoClip clipItem = clipManager.getClip(editingIndex);
            // A missing clip ends the call without reaching the base seek handling.
            if (clipItem == null) {
                return;
            }
            long time;
            if (logEnabled) {
                time = 0;
            } else {
                // Images and GIFs use their cut length minus 1, videos their duration minus 1, and
                // a start-edge trim uses 0.
                if (clipItem.isImage() || clipItem.isGif()) {
                    time = clipItem.getCutEndTime() - clipItem.getCutStartTime() - 1;
                } else {
                    time = clipItem.getDuration() - 1;
                }
            }
            long clipProgress = toTimelinePosition(editingIndex, time);
            seekPreview(clipProgress);
            // While the user is scrubbing, only the preview moves, and the view's clip and
            // progress are left alone.
            if (!seeking) {
                view.seekToClip(editingIndex, time);
                view.setProgress(clipProgress);
            }

            view.updateUI();
            return;
        }
        super.onSeek(vpst);
    }

    public void openVideoEdit() {
        // Stops playback and opens the edit panel with the current clip index and the player's
        // position.
        stopPlayback();

        Bundle bundle = BundleBuilder.create()
                .putInt(StringDecoder2.decode("", ""), getCurrentClipIndex())
                .putLong(StringDecoder2.decode("", ""), player.getCurrentPosition4())
                .putBoolean(StringDecoder2.decode("", ""), true)
                .build();
        view.showEditFragment(bundle);
    }

    public void initVolumeState() {
        // Starts muted and unmutes as soon as a non-image clip has a volume above 0, so a project
        // of only images or silent clips starts muted.
        boolean flag = true;
        for (int index = 0; index < clipManager.getItems().size(); index++) {
            final MediaItem clipItem = clipManager.getClip(index);
            if (clipItem != null && !clipItem.isImage()) {
                // Volumes are recorded for non-image clips with a non-zero volume, or for all
                // non-image clips when not already muted. Volumes 0 and 0.5 give unmuted.
                if (clipItem.getVolume() != 0.0f || !isMuted) {
                    if (clipItem.getVolume() > 0.0f) {
                        flag = false;
                    }
                    volumeMap.put(clipItem, clipItem.isImage() ? -1.0f : clipItem.getVolume());
                }
            }
        }
        isMuted = flag;
        view.updateMuteState(getImageCount() != clipManager.size(), isMuted);
    }

    public void toggleMute() {
        isMuted = !isMuted;
        // Muting records a missing volume first and then sets the clip to 0; clips already in
        // volumeMap keep the volume stored earlier.
        if (isMuted) {
            for (int index = 0; index < clipManager.getItems().size(); index++) {
                final MediaItem clipItem = clipManager.getClip(index);
                if (volumeMap.containsKey(clipItem)) {
                    final Float speedTmp = volumeMap.get(clipItem);
                    // Entries of -1 (images) or null are skipped in both directions.
                    if (speedTmp == null || speedTmp == -1.0f) {
                        continue;
                    }
                } else {
                    volumeMap.put(clipItem, clipItem.isImage() ? -1.0f : clipItem.getVolume());
                }
                setClipVolume(clipItem, 0.0f);
            }
        } else {
            for (int index = 0; index < clipManager.getItems().size(); index++) {
                MediaItem clipItem = clipManager.getClip(index);
                if (volumeMap.containsKey(clipItem)) {
                    Float speedTmp = volumeMap.get(clipItem);
                    if (speedTmp == null || speedTmp == -1.0f) {
                        continue;
                    }
                    // A stored 0 is restored as 1.0, so unmuting never leaves a clip silent.
                    if (speedTmp == 0.0f) {
                        speedTmp = 1.0f;
                    }

                    setClipVolume(clipItem, speedTmp);
                } else {
                    volumeMap.put(clipItem, clipItem.isImage() ? -1.0f : clipItem.getVolume());
                }
            }

        }
        // Re-seeks so the player picks up the new volumes, then updates the mute control.
        reseekCurrent();
        view.updateMuteState(getImageCount() != clipManager.size(), isMuted);
    }

    public long getCurrentTimelinePosition() {
        long progress = player.getCurrentPosition4();
        long restore = restorePosition;
        // Clamps to the range from 0 to the total duration. A negative player position falls back
        // to restorePosition when that is set, so position -1 with restorePosition 2,000,000 and
        // total 5,000,000 gives 2,000,000.
        return Math.max(0L, Math.min(restore >= 0L && progress < 0L ? restore : progress, clipManager.getTotalDuration()));
    }

    public void restoreSavedPosition(int dIdx) {
        stopPlayback();

        // Does nothing when no position was saved or dIdx is negative.
        if (savedPosition < 0 || dIdx < 0) {
            return;
        }

        long clipTime = toTimelinePosition(dIdx, savedPosition);
        player.setPosition(clipTime);
        seekTo(dIdx, savedPosition, true, true);
    }

    public void saveSelectedPosition(int sIdx) {
        stopPlayback();

        // Cleared first, so a missing selection leaves -1.
        savedPosition = -1L;
        SelectedItemInfo emojiInfo = view.getSelectedItemInfo();
        if (emojiInfo != null) {
            savedPosition = emojiInfo.startTime;
        }
    }

    public void onAudioMoved(final AudioMoveEvent oi) {
        // Moves the entry, hands it to the player again and reloads all audio.
        audioManager.setStartTime(oi.startTime, oi.index);
        CopiedState copiedState = audioManager.get(oi.index);
        player.setDataSource(copiedState);
        refreshAudio();
    }

    /** The audio cut panel applied its range: the music clip takes it and the player plays it so. */
    public void onAudioCut(AudioCutDoneEvent event) {
        // Unknown clip ids are ignored.
        if (audioManager.get(event.clipId) == null) {
            return;
        }
        audioManager.update(event.range, event.clipId);
        player.setDataSource(audioManager.get(event.clipId));
        refreshAudio();
    }

    public void onAudioRemoved(final AudioItemEvent oi) {
        CopiedState copiedState = audioManager.get(oi.index);
        // The player gets the entry before it is removed from the list.
        if (copiedState != null) {
            player.setVideoSource(copiedState);
        }
        audioManager.removeAt(oi.index);
    }

    private int resolveCommandType(CommandHolder holder, int index, MediaItem item) {
        // Returns -1 unless the holder, the item and the index are present and the remote feature
        // flag is on. While that flag is off, onCommand therefore opens nothing.
        return holder != null && item != null && index >= 0 && RemoteConfig.getInstance().isFeatureEnabled(StringDecoder2.decode("", "")) ? holder.getType()
                : -1;
    }

    public void onCommand(CommandHolder holder) {
        // Turns a toolbar command into a panel or tool on a clip.
        String eventAction = StringDecoder2.decode("", "");
        int index = getCurrentClipIndex();
        int dIdx = view.getSelectedClipIndex();
        MediaItem clipInfo = clipManager.getClip(index);
        MediaItem dClipInfo = clipManager.getClip(dIdx);
        String eventSubTypeFilter = StringDecoder2.decode("", "");
        String eventSubTypeProcess = StringDecoder2.decode("", "");
        String eventSubTypePicture = StringDecoder2.decode("", "");
        String eventSubTypeAdjust = StringDecoder2.decode("", "");
        String eventSubTypeTransition = StringDecoder2.decode("", "");
        String eventSubTypeText = StringDecoder2.decode("", "");
        String eventSubTypeSticker = StringDecoder2.decode("", "");
        String eventSubTypeAudio = StringDecoder2.decode("", "");
        String eventSubTypeCrop = StringDecoder2.decode("", "");
        String eventSubTypeSpeed = StringDecoder2.decode("", "");
        String eventSubTypeVolume = StringDecoder2.decode("", "");
        // External edits log under their own action, with sub-types that differ for image clips.
        if (externalEdit) {
            eventAction = StringDecoder2.decode("", "");
            if (clipInfo != null && clipInfo.isImage()) {
                eventSubTypeFilter = StringDecoder2.decode("", "");
                eventSubTypeProcess = StringDecoder2.decode("", "");
                eventSubTypePicture = StringDecoder2.decode("", "");
            } else {
                eventSubTypeFilter = StringDecoder2.decode("", "");
                eventSubTypeProcess = StringDecoder2.decode("", "");
                eventSubTypePicture = StringDecoder2.decode("", "");
            }
        }
        int commandType = holder.getType();
        int processType;
        // Types 6, 13, 5 and 38 always use the clip at the playhead. Other types use the clip
        // selected in the view when there is one.
        if (commandType != 6 && commandType != 13 && commandType != 5 && commandType != 38) {
            if (dIdx >= 0 && dClipInfo != null) {
                processType = resolveCommandType(holder, dIdx, dClipInfo);
                clipInfo = dClipInfo;
                index = dIdx;
            } else {
                processType = resolveCommandType(holder, index, clipInfo);
                // Without a selected clip, the playhead's clip is focused after a delay, unless
                // the type is 37 and that clip is a GIF or an image.
                if (processType != 37 || !clipInfo.isGif() && !clipInfo.isImage()) {
                    scheduleClipFocus(index, processType);
                }
            }
        } else {
            processType = resolveCommandType(holder, index, clipInfo);
        }

        // The panel range runs from the playhead, capped at the total, to the clip's end, capped
        // one unit before the total.
        long maxShowStart = Math.min(player.getCurrentPosition4(), clipManager.getTotalDuration());
        long maxShowEnd = Math.min(clipManager.getEndTime(index), clipManager.getTotalDuration() - 1L);
        BaseBundle args = holder.getArgs();
        VideoClip clip = clipInfo;
        args.putLong(StringDecoder2.decode("", ""), maxShowStart);
        holder.getArgs().putLong(StringDecoder2.decode("", ""), maxShowEnd);
        holder.getArgs().putInt(StringDecoder2.decode("", ""), index);
        Class<?> fClass;
        if (processType == 1) {
            Analytics.logAction(eventAction, eventSubTypeCrop);
            fClass = com.milelia.screenrecorder.video.fragment.video.VideoCropFragment.class;
        } else if (processType == 32) {
            Analytics.logAction(eventAction, eventSubTypeVolume);
            clipEditHelper.showVolume();
            fClass = null;
        } else if (processType == 35) {
            Analytics.logAction(eventAction, eventSubTypeSpeed);
            clipEditHelper.showSpeed();
            fClass = null;
        } else if (processType == 5) {
            Analytics.logAction(eventAction, eventSubTypeSticker);
            // A new sticker panel opens only when there is no sticker yet; otherwise the view
            // shows the item limit.
            if (getStickerCount() <= 0) {
                holder.getArgs().putBoolean(StringDecoder2.decode("", ""), false);
                holder.getArgs().putBoolean(StringDecoder2.decode("", ""), false);
                holder.getArgs().putBoolean(StringDecoder2.decode("", ""), false);
                fClass = com.milelia.screenrecorder.video.fragment.video.StickerPagerFragment.class;
            } else {
                view.showItemLimit();
                fClass = null;
            }
        } else if (processType == 6) {
            Analytics.logAction(eventAction, eventSubTypeText);
            if (getTextCount() <= 0) {
                holder.getArgs().putBoolean(StringDecoder2.decode("", ""), false);
                holder.getArgs().putBoolean(StringDecoder2.decode("", ""), false);
                holder.getArgs().putBoolean(StringDecoder2.decode("", ""), false);
                fClass = com.milelia.screenrecorder.video.fragment.video.VideoInputFragment.class;
            } else {
                view.showItemLimit();
                fClass = null;
            }
        } else if (processType == 9) {
            Analytics.logAction(eventAction, eventSubTypePicture);
            // A GIF gets no duration panel.
            if (clip.isGif()) {
                return;
            }
            holder.getArgs().putBoolean(StringDecoder2.decode("", ""), externalEdit);
            fClass = com.milelia.screenrecorder.video.fragment.video.DurationFragment.class;
        } else {
            if (processType == 10) {
                Analytics.logAction(eventAction, eventSubTypeFilter);
                holder.getArgs().putBoolean(StringDecoder2.decode("", ""), externalEdit);
                openFilterPanel(holder.getArgs());
            } else if (processType == 13) {
                Analytics.logAction(eventAction, eventSubTypeAudio);
                openAudioPanel();
            } else if (processType == 14) {
                Analytics.logAction(eventAction, eventSubTypeProcess);
                processCurrentClip();
            } else if (processType == 22) {
                Analytics.logAction(eventAction, eventSubTypeTransition);
                openTransitionPanel(holder.getArgs());
            } else if (processType == 23) {
                Analytics.logAction(eventAction, eventSubTypeAdjust);
                openAdjustPanel(holder.getArgs());
            }
            fClass = null;
        }
        // Tools shown directly leave fClass null, so only panel types post a FragmentInfo.
        if (fClass == null) {
            return;
        }
        eventBus.post(new FragmentInfo(fClass, holder.getArgs(), true));
    }

    public long getClipPosition(int index, long time) {
        return toClipPosition(index, time);
    }

    public boolean hasReturnFlag(Intent destData) {
        return destData != null && destData.getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    public boolean hasExternalEditFlag(Intent intent) {
        return intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    private long getIntentDuration(Intent intent) {
        // 0 when the intent is null or the extra is missing.
        if (intent == null) {
            return 0L;
        }
        return intent.getLongExtra(StringDecoder2.decode("", ""), 0L);
    }

    private Uri getImportUri(Intent intent) {
        // Null when the intent is null or the extra cannot be parsed; the failure goes to
        // onUriParseError.
        Uri uri = null;
        if (intent != null) {
            try {
                uri = Uri.parse(intent.getStringExtra(StringDecoder2.decode("", "")));
            } catch (Throwable e) {
                e.printStackTrace();
                onUriParseError(e);
            }
        }
        return uri;
    }

    private boolean isMuxerSupported() {
        if (!Muxer.isLibraryLoaded()) {
            return false;
        }
        return true;
    }

    private boolean checkCachedFile(VideoFileInfo info) {
        // When ClipCache has a different existing file for this path, that file is loaded instead
        // and false is returned; otherwise the result is true.
        String path = ClipCache.INSTANCE.getCachedPath(info.getPath());
        if (StringUtils.fileExists(path) && !TextUtils.equals(path, info.getPath())) {
            Logger.d(TAG, StringDecoder2.decode("", "") + path);
            loadClipFromUri(PathUtils.toUri(path));
            return false;
        }
        return true;
    }

    private void clearSelectedItem() {
        GraphicItem item = graphicManager.getSelectedItem();
        if (item != null) {
            graphicManager.clearSelection();
        }
    }

    private void restoreSeekPosition() {
        // Skipped while restorePosition is negative.
        if (restorePosition >= 0L) {
            Logger.d(TAG, StringDecoder2.decode("", "") + restorePosition);
            seekToTime(restorePosition, true, true);
        }
    }

    private void loadClipFromUri(Uri uri) {
        // The loading view shows only while the player state is 0.
        if (player.getState() == 0) {
            view.setLoadingVisible(true);
        }
        new VideoInfoLoader(context, new ClipLoadCallback(context) {
            @Override
            public void onError(int code) {
                // Errors go through handleLoadError, and the launch load still counts as
                // CLIPS_LOADED.
                handleLoadError(code);
                if (isLoadingFromUri) {
                    EditEventTracker.getInstance().track(EditEvent.CLIPS_LOADED);
                }
            }

            @Override
            public void onStart() {
                view.showProgress(true);
            }

            @Override
            public boolean onFileInfo(VideoFileInfo info) {
                // Each probed path is recorded in ClipHistory before the cache check.
                ClipHistory.INSTANCE.record(context, info.getPath(), -1L);
                return checkCachedFile(info);
            }

            @Override
            public void onLoaded(MediaItem item) {
                // Outside from-record and clip-export modes, a clip that ClipCache says needs
                // preprocessing goes to the clip editor instead of the timeline.
                if (!isFromRecord()) {
                    if (!clipExport && ClipCache.INSTANCE.needsPreprocess(context, item)) {
                        openClipEditor(item);
                        return;
                    }
                }
                onClipLoaded(item);
            }
        }, -1).load(uri, null, 0L);
    }

    private void importAudio(final Uri uri) {
        // A URI that resolves to an existing local path goes through importAudioFile with type 1.
        String path = Defaults.getPath(context, uri);
        if (StringUtils.fileExists(path)) {
            Logger.d(TAG, StringDecoder2.decode("", "") + path);
            ImportAudioRequest request = new ImportAudioRequest();
            request.path = path;
            request.color = Color.parseColor(StringDecoder2.decode("", ""));
            request.type = 1;
            importAudioFile(request);
            return;
        }
        view.showImportProgress(true);
        // Otherwise the content is copied into the audio cache under a name hashed from the URI
        // and probed on the IO scheduler. The result is added on the main scheduler.
        importDisposable = TaskChain.execute(new Subscribable<MediaFileInfo>() {
            @Override
            public void subscribe(Emitter<MediaFileInfo> emitter) {
                String fileName = MediaImporter.hashName(uri.toString());
                String cachePath = Defaults.getAudioCacheDir(context) + File.separator + fileName;
                boolean copied;
                // copied is true when the cached file already exists or the copy succeeded, so an
                // earlier copy is reused.
                if (!StringUtils.fileExists(cachePath) && !Defaults.copyUri(context, uri, cachePath)) {
                    copied = false;
                } else {
                    copied = true;
                }
                MediaFileInfo info = MediaImporter.readMediaInfo(context, cachePath);
                Logger.d(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + copied);
                if (!copied) {
                    emitter.onError(new CodedException2(4106, StringDecoder2.decode("", "")));
                } else if (info == null) {
                    emitter.onError(new CodedException2(4107, StringDecoder2.decode("", "")));
                } else if (!Defaults.isSupportedMime(info.getMimeType())) {
                    emitter.onError(new CodedException2(4108, StringDecoder2.decode("", "")));
                }
                if (info != null && (long) info.getDuration() > 0L) {
                    // some containers need their audio track extracted or transcoded first
                    if (StringFormatter.contains(info.getMimeType(), StringDecoder2.decode("", ""))) {
                        // Extraction is tried first, and transcoding only when no file came out;
                        // when neither produces a file, error 4109 is emitted.
                        String converted = MediaImporter.extractAudio(context, cachePath, StringDecoder2.decode("", ""));
                        if (!StringUtils.fileExists(converted)) {
                            converted = MediaImporter.transcodeAudio(context, cachePath, StringDecoder2.decode("", ""));
                        }
                        if (!StringUtils.fileExists(converted)) {
                            emitter.onError(new CodedException2(4109, StringDecoder2.decode("", "")));
                        } else {
                            emitter.onNext(MediaImporter.readMediaInfo(context, converted));
                        }
                    } else {
                        emitter.onNext(info);
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(IoScheduler.getInstance()).observeOn(MainScheduler.getInstance()).subscribe(new Consumer<MediaFileInfo>() {
            @Override
            public void accept(MediaFileInfo info) {
                Logger.d(StringDecoder2.decode("", ""),
                        StringDecoder2.decode("", "")
                        + uri.toString());
                String name = getAudioName(info);
                addAudioClip(info, name, Color.parseColor(StringDecoder2.decode("", "")), 0);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // Any emitted error hides the import progress and shows the import-failed message.
                Logger.e(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""), e);
                view.showImportProgress(false);
                view.showError(context.getResources().getString(StringRes.import_failed));
            }
        }, new Task() {
            @Override
            public void run() {
                // Completion hides the import progress.
                view.showImportProgress(false);
            }
        });
    }

    private void handleAudioPickResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (requestCode != 4096) {
            Logger.d(TAG, StringDecoder2.decode("", ""));
            return;
        }
        // -1 is Activity.RESULT_OK; any other result ends the import without a message.
        if (resultCode != -1) {
            Logger.d(TAG, StringDecoder2.decode("", ""));
            return;
        }
        if (intent == null) {
            Logger.d(TAG, StringDecoder2.decode("", ""));
            ToastUtils.showRes(activity, StringRes.no_file_selected, 0);
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            Logger.d(TAG, StringDecoder2.decode("", ""));
            ToastUtils.showRes(activity, StringRes.no_file_selected, 0);
            return;
        }
        try {
            // Read permission (flag 1, FLAG_GRANT_READ_URI_PERMISSION) is granted to this package
            // before importing; a failure here is only printed.
            activity.grantUriPermission(context.getPackageName(), data, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(TAG, StringDecoder2.decode("", "") + data.toString());
        importAudio(data);
    }

    public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent intent, Uri uri) {
        Logger.d(TAG, StringDecoder2.decode("", ""));
        CrashLog.log(StringDecoder2.decode("", "") + requestCode
                + StringDecoder2.decode("", "") + resultCode + StringDecoder2.decode("", "") + intent
                + StringDecoder2.decode("", "") + uri);
        // Only request 4096 is handled, and a null activity stops before that check.
        if (activity == null) {
            Logger.d(TAG, StringDecoder2.decode("", ""));
            return;
        }
        if (requestCode == 4096) {
            handleAudioPickResult(activity, requestCode, resultCode, intent);
        }
    }

    @Override
    public void onStart() {
        StringDecoder2.decode("", "");
        super.onStart();
        destroy();
    }

    private void destroy() {
        // Also drops queued handler work, such as a delayed clip focus or a posted player reset,
        // so none of it runs after the release.
        releaseResources();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle args, Bundle savedInstanceState) {
        super.onCreateWithIntent(intent, args, savedInstanceState);
        // Reads the trim, GIF, action and audio modes before anything else.
        readModes(intent);
        EditEventTracker.getInstance().setListener(this);
        // Without the muxer library, setup stops after showing the unsupported-device view.
        if (!isMuxerSupported()) {
            view.showUnsupportedDevice();
            return;
        }
        if (clipManager.isDirty()) {
            Logger.d(TAG, StringDecoder2.decode("", ""));
        }
        // The preview, player and screen helpers are set up before the skip check, so a skipped
        // init still has a working player.
        setupPreview();
        releasePlayerIfNeeded(intent, savedInstanceState);
        initPlayer();
        EncodeLog.setActive(context, false);
        ScreenUtils.init(context);
        if (hasShortcutFlag(intent)) {
            view.showShortcutTip();
        }
        if (shouldSkipInit(intent, savedInstanceState)) {
            return;
        }
        EncodeStats.reset();
        // The launch flags are read before restoring, because restoreProject reads fromRecord,
        // clipExport and autoOpenPanel.
        fromRecord = isFromRecord();
        externalEdit = hasExternalEditFlag(intent);
        useIntentDuration = hasDurationFlag(intent);
        intentDuration = getIntentDuration(intent);
        if (view.getIntent() != null) {
            clipExport = view.getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false);
            pickerMode = view.getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false);
            shareMode = view.getIntent().getBooleanExtra(StringDecoder2.decode("", ""), false);
            showExitAd = intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
        }
        boolean quick = quickEdit = isQuickEdit();
        // keepDraft is true outside quick edit, and in quick edit only from record or external
        // edit; clip export and picker mode leave it unset.
        if (!clipExport && !pickerMode) {
            keepDraft = !quick || fromRecord || externalEdit;
        }
        if (!fromRecord && !clipExport && !pickerMode && !shareMode && !externalEdit) {
            Analytics.logScreen(StringDecoder2.decode("", ""));
        }
        autoOpenPanel = hasAutoOpenFlag(intent);
        // Three paths: restore the saved project, open the edit panel (external edits pass a
        // string extra along), or load the intent's URI as a new clip.
        if (shouldRestore(intent, savedInstanceState)) {
            restoreProject();
            restoreSeekPosition();
            if (shareMode) {
                view.showShareMode();
            }
            if (savedInstanceState == null && !autoOpenPanel) {
                EditEventTracker.getInstance().track(EditEvent.CLIPS_LOADED);
            }
        } else if (hasOpenEditFlag(intent)) {
            Bundle bundle = BundleBuilder.create().putBoolean(StringDecoder2.decode("", ""), !externalEdit).build();
            if (externalEdit) {
                String stringExtra = intent.getStringExtra(StringDecoder2.decode("", ""));
                bundle.putString(StringDecoder2.decode("", ""), stringExtra);
            }
            view.showEditFragment(bundle);
            if (!autoOpenPanel) {
                EditEventTracker.getInstance().track(EditEvent.CLIPS_LOADED);
            }
        } else {
            isLoadingFromUri = true;
            loadClipFromUri(importUri = getImportUri(intent));
            view.showImportView();
        }
        launchOption = intent != null && intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
        com.milelia.screenrecorder.video.loaddata.MediaDataLoader.getInstance().preload();
        // Marks the preview ready and redraws once the chosen path has started.
        onInitFinished();
        clearSelectionIfNeeded();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Restores the replacement state, the output settings and the launch modes.
        isReplacing = bundle.getBoolean(StringDecoder2.decode("", ""));
        lastPosition = bundle.getLong(StringDecoder2.decode("", ""), -1L);
        launchOption = bundle.getBoolean(StringDecoder2.decode("", ""));
        quality = bundle.getInt(StringDecoder2.decode("", ""));
        frameRate = bundle.getInt(StringDecoder2.decode("", ""));
        zoomScale = bundle.getFloat(StringDecoder2.decode("", ""));
        // Output size and bitrate are recomputed from the restored quality and frame rate.
        setOutputQuality(quality, frameRate);
        fromRecord = bundle.getBoolean(StringDecoder2.decode("", ""));
        externalEdit = bundle.getBoolean(StringDecoder2.decode("", ""));
        clipExport = bundle.getBoolean(StringDecoder2.decode("", ""));
        pickerMode = bundle.getBoolean(StringDecoder2.decode("", ""));
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean(StringDecoder2.decode("", ""), isReplacing);
        bundle.putLong(StringDecoder2.decode("", ""), lastPosition);
        bundle.putBoolean(StringDecoder2.decode("", ""), quickEdit);
        bundle.putBoolean(StringDecoder2.decode("", ""), launchOption);
        bundle.putInt(StringDecoder2.decode("", ""), quality);
        bundle.putInt(StringDecoder2.decode("", ""), frameRate);
        bundle.putFloat(StringDecoder2.decode("", ""), zoomScale);
        bundle.putBoolean(StringDecoder2.decode("", ""), fromRecord);
        bundle.putBoolean(StringDecoder2.decode("", ""), externalEdit);
        bundle.putBoolean(StringDecoder2.decode("", ""), clipExport);
        bundle.putBoolean(StringDecoder2.decode("", ""), pickerMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pauses playback and saves the project each time the presenter resumes.
        if (player != null) {
            player.pause();
        }
        clipManager.save();
    }

    public void initOutputSize() {
        // Runs once, while maxOutputSize is 0. It computes the limit, the 640-based output size
        // and the base bitrate, then the quality, frame rate and bitrate.
        if (maxOutputSize == 0) {
            maxOutputSize = getMaxOutputSize();
            updateOutputSize();
            computeBaseBitrate();
            initOutputSettings();
        }
    }

    @Override
    public void onViewResumed() {
        super.onViewResumed();
        restorePendingClips();
        refreshOnResume();
    }

    public void clearSelectionIfNeeded() {
        // External edits, clip exports and subscribers start with no overlay item selected.
        if (externalEdit || clipExport || BillingManager.getInstance().getState().isSubscribed()) {
            clearSelectedItem();
            view.updateUI();
        }
    }

    @Override
    public void onViewStarted() {
        super.onViewStarted();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the importer after the base has been torn down.
        MediaImporter importer = mediaImporter;
        if (importer != null) {
            importer.release();
        }
    }

    @Override
    public void applySeek(int index, long position, int flag, boolean z) {
        super.applySeek(index, position, flag, z);
        // After the base handles the seek, the timeline moves to the matching global position,
        // neither forced nor instant; a missing clip stops after the base call.
        if (clipManager.getClip(index) == null) {
            return;
        }
        seekToTime(toTimelinePosition(index, position), false, false);
    }

    public void openEditor() {
        // Non-subscribers outside external edit, with the remote unlock off, see a ProDialog
        // first. onEditDialogDismissed opens the editor if a subscription or the unlock became
        // active.
        if (!externalEdit && !BillingManager.getInstance().getState().isSubscribed() && !RemoteConfig.getInstance().isEditUnlockEnabled()) {
            ProDialog dialog = new ProDialog(view.getActivity(), 6, true);
            dialog.setOnDismissListener(d -> onEditDialogDismissed(d));
            dialog.show();
            return;
        }
        openVideoEdit();
    }

    public void showItemProDialog(int type) {
        // onItemDialogDismissed finishes the item edit only once a subscription or the item unlock
        // is active.
        ProDialog dialog = new ProDialog(view.getActivity(), 4, true, type);
        dialog.setOnDismissListener(d -> onItemDialogDismissed(d));
        dialog.show();
    }

    public boolean saveWithLastParams() {
        // Replays the EncodeParams that applyOutputSettings stored; returns false when none are
        // stored.
        EncodeParams params = PrefsStore.getEncodeParams(context);
        if (params != null) {
            return startSave(params.quality, params.width, params.height, params.bitrate, params.frameRate, params.baseBitrate);
        }
        return false;
    }

    public void refreshPreviewSize() {
        // Resizes the preview at the project's base zoom, with the short side of the 1.0 rectangle
        // as the limit.
        float ratio = (float) clipManager.getBaseZoom();
        Rect rect = renderHelper.getPreviewRect(ratio);
        Rect rect1 = renderHelper.getPreviewRect(1.0F);
        resizePreview(Math.min(rect1.width(), rect1.height()), rect.width(), rect.height());
    }

    public boolean startSave(int rc, int w, int h, int flag, int videoBitRate, int frameRate) {

        // saveWithLastParams passes quality, width, height, bitrate, frame rate and base bitrate.
        // Here flag holds the bitrate, videoBitRate the frame rate and frameRate the base bitrate,
        // and the calls below pass them on in that order.
        Log2.d(TAG, StringDecoder2.decode("", "") + rc + StringDecoder2.decode("", "") + w + StringDecoder2.decode("", "") + h + StringDecoder2.decode("", "") + videoBitRate);

        PrefsStore.setEncoderSupport(context, EncoderSupport.check(context));

        // checkEncoder gives 6405 for an empty or too-short project, which is shown with the plain
        // error dialog; other codes use the encoder dialog.
        int lessThan100MS = checkEncoder();
        if (lessThan100MS != 0) {
            if (lessThan100MS == 6405) {
                view.showErrorDialog(lessThan100MS, getErrorMessage(lessThan100MS));
            } else {
                view.showEncoderErrorDialog(4106, lessThan100MS, getEncodeErrorMessage(lessThan100MS));
            }
            return false;
        }
        // Clip exports check the temporary folder. A shortage logs an event for the launch mode
        // and stops the save.
        if (!checkStorage(videoBitRate, frameRate, clipExport)) {
            if (fromRecord) {
                Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            } else if (shareMode) {
                Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            } else if (clipExport) {
                Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            } else if (externalEdit) {
                Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            } else {
                Analytics.logEvent(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            }
            return false;
        }

        String outputPath;
        if (clipExport) {
            MediaItem clipItem = view.getExportClip();

            exportClip = clipItem;
            if (clipItem != null) {
                long clipTime = clipItem.getCutStartTime();
                // A clip export shorter than 100000 after dividing its cut length by its speed is
                // refused; a cut of 150,000 at speed 2 gives 75,000.
                if ((exportClip.getCutEndTime() - clipTime) / exportClip.getSpeed() < 100000.0F) {
                    Defaults.showClipTooShortToast(context);
                    return false;
                }
            }
            outputPath = OutputPaths.newClipPath();
        } else {
            outputPath = OutputPaths.newVideoPath(fromRecord);
        }

        int clipCount = clipManager.size();
        // vDuration is the edited timeline length divided by 1000. duration sums every clip's
        // source file length in seconds and multiplies by 1000.
        int vDuration = (int) (clipManager.getTotalDuration() / 1000L);
        List<VideoClip> clips = clipManager.getSegments();
        int duration;
        if (clips != null) {
            double totalDuration = 0.0;
            for (VideoClip clip : clips) {
                if (clip != null && clip.getFileInfo() != null) {
                    totalDuration += clip.getFileInfo().getDurationSeconds();
                }
            }
            duration = (int) (totalDuration * 1000.0);
        } else {
            duration = 0;
        }
        EncodeStats.recordParams(duration, vDuration, w, h, flag, clipCount);

        String eventType;
        // The timeout logged with the start event is 30000 by default and for clip exports and
        // share mode, 90000 from record, 120000 for external edits and 60000 otherwise.
        int timeout = 30000;
        if (clipExport) {
            eventType = StringDecoder2.decode("", "");
        } else if (fromRecord) {
            eventType = StringDecoder2.decode("", "");
            int videoLength;
            int width;
            int height;
            if (clips != null && !clips.isEmpty() && clips.get(0).getFileInfo() != null) {
                videoLength = (int) (StringUtils.getFileSize(clips.get(0).getFileInfo().getPath()) / 1024L);
                width = clips.get(0).getFileInfo().getWidth();
                height = clips.get(0).getFileInfo().getHeight();
            } else {
                height = 0;
                videoLength = 0;
                width = 0;
            }
            EncodeStats.recordSourceInfo(videoLength, width, height, videoBitRate);
            timeout = 90000;
        } else if (shareMode) {
            eventType = StringDecoder2.decode("", "");
        } else if (externalEdit) {
            eventType = StringDecoder2.decode("", "");
            timeout = 120000;
        } else {
            eventType = StringDecoder2.decode("", "");
            timeout = 60000;
        }

        if (!clipExport) {
            EncoderSettings.onEncodeStart(context);
        }

        // Clears the reported flag so the next failure of this export is logged once.
        PrefsStore.setEncodeErrorReported(context, false);
        EventParams builder = EventParams.create()
                .putString(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""))
                .putLong(StringDecoder2.decode("", ""), timeout);
        if (!clipExport) {
            EncodeRecorder.recordStart(context, EncodeStats.getEncoderName(), eventType, System.currentTimeMillis());
            builder.putString(StringDecoder2.decode("", ""), EncodeStats.getEncoderName());
        }
        builder.log(eventType);
        // Detaches the listeners and resets the player before encoding; the error path restores
        // them through resetPlayer, initPlayer and resumeAfterEncode.
        releaseResources();
        saving = true;
        view.showProgress(true);

        // A preference key is set while drafts exist and removed otherwise.
        if (DraftStore.get(context).count() > 0) {
            PrefsStore.getPreferences(context).edit().putBoolean(StringDecoder2.decode("", ""), true).apply();
        } else {
            PrefsStore.getPreferences(context).edit().remove(StringDecoder2.decode("", "")).apply();
        }

        onProjectChanged();
        final String _path = outputPath;
        // Builds the profile on the IO scheduler and handles the result code or the failure on the
        // main scheduler.
        TaskChain.fromCallable(() -> {
            if (clipExport) {
                return prepareClipExport(exportClip, _path, w, h, flag);
            }
            return startEncode(_path, w, h, flag, videoBitRate, frameRate);
        }).subscribeOn(IoScheduler.getInstance()).observeOn(MainScheduler.getInstance()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer result) {
                EncoderSettings.onEncodeFinish(context);
                CrashLog.log(StringDecoder2.decode("", "") + result);
                onEncodeResult(result, _path);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                Logger.d(StringDecoder2.decode("", ""), Defaults.getStackTrace(t));
                EncodeLog.logError(context, t.getMessage());
                if (t instanceof CodedException2) {
                    onEncodeError(((CodedException2) t).getCode());
                } else {
                    CrashReporter.report(context, t, false, null, false);
                }
                resetPlayer();
                initPlayer();
                resumeAfterEncode();
                view.showProgress(false);
                // Returns the playhead to restorePosition after the editor has been rebuilt.
                seekToTime(restorePosition, true, true);
            }

        });

        return true;
    }

    private int startEncode(String path, int width, int height, int bitrate, int frameRate, int baseBitrate) {
        Logger.d(TAG, StringDecoder2.decode("", ""));
        // Hardware encoding is switched on when isHwEncodeEnabled is false or isHwEncodeForced is
        // true.
        EncoderSettings.setUseHardware(context, !PrefsStore.isHwEncodeEnabled(context) || PrefsStore.isHwEncodeForced(context));
        EncoderSettings.setLowEndMode(context, Defaults.isLowEndDevice(context));
        int result;
        try {
            // The output size comes from OutputSizeHelper, with the base zoom as ratio.
            Size2 size = OutputSizeHelper.computeOutputSize(context, width, height, getOutputRatio());
            ExportConfig newProfile = profile = new ExportConfigBuilder(context)
                    .setOutputPath(path)
                    .setWidth(size.getWidth())
                    .setHeight(size.getHeight())
                    .setFormat(PrefsStore.getOutputFormat(context))
                    .setDuration(clipManager.getTotalDuration())
                    .setFrameRate(frameRate)
                    .setBaseBitrate(baseBitrate)
                    .setSelectedItem(graphicManager.getSelectedItem())
                    .setGraphicItems(graphicManager.getItems())
                    .setPipClips(pipManager.getClipList())
                    .setClips(clipManager.getSegments())
                    .setAudioClips(audioManager.copySorted())
                    .setEffects(effectManager.getEffects())
                    .setCoverPath(null)
                    .setBitrate(bitrate)
                    .build();
            // The full profile, with every clip, overlay, audio entry and effect, is saved to
            // preferences; result 1 marks success.
            PrefsStore.saveProfile(context, newProfile);
            result = 1;
        } catch (CodedException2 e) {
            e.printStackTrace();
            result = e.getCode();
        }
        Muxer.release();
        OutputSizeHelper.logProfile(context, profile, true);
        if (result == 1) {
            // On success, two temporary files next to the profile's temp path are deleted, and the
            // code becomes -201.
            StringUtils.deleteFile(profile.tempPath + StringDecoder2.decode("", ""));
            StringUtils.deleteFile(profile.tempPath + StringDecoder2.decode("", ""));
            result = -201;
        }
        return result;
    }

    public int prepareClipExport(MediaItem mainClipItem, String _outPath, int width, int height, int bitrate) {
        EncoderSettings.setUseHardware(context, !PrefsStore.isHwEncodeEnabled(context) || PrefsStore.isHwEncodeForced(context));
        // 5898 is returned for a null clip and for any failure while building; the exception
        // itself is dropped.
        int status = 5898;
        if (mainClipItem == null) {
            return 5898;
        }
        try {
            final ArrayList<VideoClip> paths = new ArrayList<>();
            paths.add(mainClipItem);
            ExportConfig newProfile = profile = new ExportConfigBuilder(context)
                    .setOutputPath(_outPath)
                    .setWidth(width)
                    .setHeight(height)
                    .setClips(paths)
                    .setFormat(PrefsStore.getOutputFormat(context))
                    .setDuration(mainClipItem.getCutEndTime() - mainClipItem.getCutStartTime())
                    .setCoverPath(null)
                    .setBitrate(bitrate)
                    .build();
            PrefsStore.saveProfile(context, newProfile);
            status = 1;
        } catch (Exception e) {
        }

        EncoderSettings.setLowEndMode(context, Defaults.isLowEndDevice(context));
        Muxer.release();
        // Success becomes -360, the code that onEncodeResult handles as a finished clip export.
        if (status == 1) {
            return -360;
        }
        return status;
    }

    /**
     * Carries the color, name and type of one importAudioFile request to addAudioClip once the
     * import finishes.
     */
    private class ImportCallback implements MediaImporter.Callback {
        public int color;
        public String name;
        public int type;

        @Override
        public void onImported(MediaFileInfo imgInfo) {
            addAudioClip(imgInfo, name, color, type);
            view.showImportProgress(false);
        }

        @Override
        public void onStart() {
            view.showImportProgress(true);
        }

        public void setColor(int color) {
            this.color = color;
        }
    }


    // What the editor's presenter keeps besides its base.
    public boolean keepDraft;
    /**
     * Timeline position to return to, or -1. restoreSeekPosition and the export error path seek to
     * it, and getCurrentTimelinePosition falls back to it.
     */
    private long restorePosition = -1L;
    /**
     * Picture-in-picture clips. sizeChangedListener resizes them, and restorePipClips and
     * startEncode read them.
     */
    private final PipClipStore pipManager = new PipClipStore();
    private final EffectManager effectManager = EffectManager.getInstance();
    private final ResourceInfoPreloader resourceLoader = ResourceInfoPreloader.INSTANCE;

    void updateProgress(long position) {
        host.updateProgress(position);
    }

    /** 0 when the project can be exported, else the error code. */
    private int checkEncoder() {
        // An empty project, or one shorter than 100,000, gives 6405.
        if (clipManager.size() == 0 || clipManager.getTotalDuration() < 100_000L) {
            return 6405;
        }
        return 0;
    }

    private void startClipEdit(int index) {
        editingIndex = index;
        // Records the live clip under index in editSnapshot and marks index as the clip under
        // edit.
        MediaItem item = clipManager.getItem(index);
        if (item != null) {
            editSnapshot.put(index, item);
        }
    }

    private void finishClipEdit(int index) {
        // Drops the entry for index and refreshes that clip only.
        editSnapshot.remove(index);
        editingIndex = -1;
        refreshClips(index, index);
    }

    private void setEditing(boolean editing) {
        isEditingClip = editing;
    }

    private int[] getDefaultBackground() {
        return AppPreferences.getGradientColors(context);
    }

    private double getOutputRatio() {
        return clipManager.getBaseZoom();
    }

    private void initPlayer() {
        player = PlayerController2.getInstance();
        registerListeners();
    }

    private void initPreview(int maxSize, int width, int height) {
        setPreviewSize(width, height);
    }

    private void resizePreview(int maxSize, int width, int height) {
        setPreviewSize(width, height);
        eventBus.post(new VideoSizeEvent(width, height));
    }

    private void setPreviewRatio(float ratio) {
        applyCropRatio(ratio);
    }

    private void updateLayout() {
        // Lays out the overlay items on the preview rectangle at the current base zoom.
        graphicLayout.updateLayout(renderHelper.getPreviewRect((float) clipManager.getBaseZoom()), false);
    }

    private void seekPreview(long position) {
        seekPaused(position);
    }

    private void onInitFinished() {
        PreviewConfig.ready = true;
        view.updateUI();
    }

    /** The project changed: it is kept as the draft. */
    private void onProjectChanged() {
        // Saves the clip list and the audio list; most edits call this so the draft stays current.
        clipManager.save();
        audioManager.save(context);
    }

    private void refreshAudio() {
        // Hands every audio entry to the player in sorted order, then resets the player once.
        for (CopiedState state : audioManager.sortedEntries()) {
            player.setDataSource(state);
        }
        player.reset();
    }

    private void saveDraft() {
        onProjectChanged();
        PrefsStore.setHasSavedDraft(context, true);
    }

    private boolean isTimeValid(TimeInfo info) {
        // Valid when there is no time info, it is disabled, or its valid time is not negative.
        return info == null || !info.isEnabled() || info.getValidTime() >= 0;
    }

    private boolean isZoomValid(ZoomInfo zoom) {
        return zoom == null || zoom.getScale() > 0;
    }

    // What the editor screen (VideoEditActivity) asks of its presenter.
    public boolean trimMode;
    public boolean gifMode;
    public boolean actionMode;
    public boolean audioMode;
    private boolean saving;

    private void readModes(Intent intent) {
        // A null intent leaves all four modes false.
        if (intent == null) {
            return;
        }
        trimMode = intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
        gifMode = intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
        actionMode = intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
        audioMode = intent.getBooleanExtra(StringDecoder2.decode("", ""), false);
    }

    public int getClipCount() {
        return clipManager.size();
    }

    public long getTotalDuration() {
        return clipManager.getTotalDuration();
    }

    public long getPlaybackPosition() {
        return player.getCurrentPosition4();
    }

    public long toClipTime(int index, long position) {
        return toClipPosition(index, position);
    }

    public boolean getSourceFlag(Intent intent) {
        return hasExternalEditFlag(intent);
    }

    public boolean isSaving() {
        return saving;
    }

    public boolean canMovePrevious() {
        return getCurrentClipIndex() > 0;
    }

    public boolean canMoveNext() {
        return getCurrentClipIndex() < clipManager.size() - 1;
    }

    public void reloadClips() {
        // Drops empty entries before reloading the player's clips; a list left empty makes
        // restoreVideoClips report error 4096.
        clipManager.pruneEmpty();
        restoreVideoClips();
        view.setTotalDuration(clipManager.getTotalDuration());
    }

    /** Takes out the clip at index whose file cannot be read; true when it was taken out. */
    public boolean removeUnreadableClip(int index, boolean notify) {
        MediaItem item = clipManager.getItem(index);
        if (item == null) {
            return false;
        }
        // After the removal, every remaining clip is loaded into the player again at its new
        // index.
        clipManager.removeAt(index);
        restoreVideoClips();
        if (notify) {
            view.setTotalDuration(clipManager.getTotalDuration());
        }
        return true;
    }

    public void exitEditor(boolean save) {
        exit(save);
    }

    public void onItemViewSizeChanged(int width, int height) {
        if (width > 0 && height > 0) {
            graphicLayout.scaleItems(width, height, false);
        }
    }

    public void prepareSeek() {
        pauseForSeek();
    }

    public void seekTo(long position, boolean force, boolean instant) {
        seekToPosition(position, force, instant);
    }

    public void startClipTrim(int index, boolean isStart) {
        onTrimStart(index, isStart);
    }

    public void updateClipTrim(int index, long start, long end, int area) {
        onTrimming(index, start, end, area);
    }

    public void finishClipTrim(int index, long start, long end) {
        onTrimEnd(index, start, end);
    }

    public void startClipDrag() {
        stopPlayback();
    }

    public void onClipMoved(int fromIndex, long timeUs, int toIndex, boolean moved) {
        // Moves only when a real move between two different, non-negative indexes happened. The
        // seek to the target clip runs either way, with negative times raised to 0.
        if (moved && fromIndex != toIndex && fromIndex >= 0 && toIndex >= 0) {
            clipManager.moveItem(fromIndex, toIndex);
            restoreVideoClips();
            onProjectChanged();
        }
        seekTo(toIndex, Math.max(0L, timeUs), true, true);
    }

    public void onClipTapped(int index) {
        // Selects the clip through clipEditHelper with focus; a double tap also opens the edit
        // panel.
        setEditItem(index, true);
    }

    public void onClipDoubleTapped(int index) {
        setEditItem(index, true);
        openVideoEdit();
    }

    public void clearClipSelection() {
        clearEditItem(getCurrentClipIndex());
    }

    public boolean isEditableItem(GraphicItem item) {
        return GraphicItemHelper.isEditable(item);
    }

    /** Edits the selected text (or sticker) item in its panel. */
    public void openItemEditor(int mode) {
        // Nothing happens when no item is selected. Stickers open the sticker panel and every
        // other item kind opens the text panel, with mode as the only argument.
        GraphicItem item = graphicManager.getSelectedItem();
        if (item == null) {
            return;
        }
        Bundle bundle = BundleBuilder.create().putInt(StringDecoder2.decode("", ""), mode).build();
        Class<?> panel = item instanceof ImageLayer
                ? com.milelia.screenrecorder.video.fragment.video.StickerPagerFragment.class
                : com.milelia.screenrecorder.video.fragment.video.VideoInputFragment.class;
        eventBus.post(new FragmentInfo(panel, bundle, true));
    }

    public void selectItem(GraphicItem item) {
        graphicManager.selectItem(item);
    }

    public void removeItem(GraphicItem item) {
        graphicManager.removeItem(item);
        onProjectChanged();
    }

    public void onProResult() {
        // Saves only once the subscription is active, which completes the save that onSaveClicked
        // held back.
        if (BillingManager.getInstance().getState().isSubscribed()) {
            prepareSave();
        }
    }

    public void pausePlayback() {
        pausePlayer();
    }

    /** The export's size (the output's shorter side) and frame rate. */
    public void setResolution(int resolution, int frameRateValue) {
        // Values of 0 or less keep the current setting, and size and bitrate are recomputed in
        // both cases.
        if (resolution > 0) {
            quality = resolution;
        }
        if (frameRateValue > 0) {
            frameRate = frameRateValue;
        }
        setOutputQuality(quality, frameRate);
    }

    public void refreshLayout() {
        updatePreviewSize();
    }

    public void playFromStart() {
        // Seeks to the start of clip 0 and then starts playback.
        seekTo(0, 0L, true, true);
        startPlayer();
    }

    public void togglePlayback() {
        togglePlayPause();
    }

    public void onScrollFinished() {
        setSeeking(false);
    }

    public void replay() {
        playFromStart();
    }

    public boolean isClipMuted(int index) {
        MediaItem item = clipManager.getItem(index);
        return item != null && (item.isMuted() || item.getVolume() <= 0f);
    }

    public void save() {
        onSaveClicked();
    }

    public int getEmojiCount() {
        int count = 0;
        for (GraphicItem item : graphicManager.getItems()) {
            // Only image layers with a source type other than 0 count here.
            if (item instanceof ImageLayer && ((ImageLayer) item).getSourceType() != 0) {
                count++;
            }
        }
        return count;
    }

    public boolean hasFilterApplied() {
        return !effectManager.getEffects().isEmpty();
    }

    public void showToolbarMenu() {
        openVideoEdit();
    }

    public void onDialogDismissed() {
        refreshOnResume();
    }

    public void onTimelineScrolled(int index, long timeUs, boolean byUser) {
        // Only user scrolls with a valid index seek, neither forced nor instant; other scrolls
        // leave the player where it is.
        if (byUser && index >= 0) {
            seekTo(index, timeUs, false, false);
        }
    }

    public void handleAction(ActionEvent event) {
        onCommand(new CommandHolder(event.action));
    }

    public void addMediaSource(MediaItem media) {
        // Uses the same load path as the launch URI, so each file goes in after the current clip
        // when its load finishes.
        if (media != null && media.getFilePath() != null) {
            loadClipFromUri(Uri.fromFile(new File(media.getFilePath())));
        }
    }

    public void handleImport(ImportEvent event) {
        if (event.items != null) {
            for (MediaItem media : event.items) {
                addMediaSource(media);
            }
        }
    }

    public void handleClipMoved(ClipMovedEvent event) {
        onClipMoved(event.fromIndex, 0L, event.toIndex, true);
    }

    public void handleClipRemoved(ClipRemovedEvent event) {
        removeUnreadableClip(event.index, true);
        // Saves the draft even when there was no clip at the index.
        onProjectChanged();
    }

    public void resetControls() {
        updatePlayIcon();
    }

    public void onSurfaceChanged(android.view.SurfaceHolder holder, int width, int height) {
        // A null holder leaves the surface unchanged.
        if (holder != null) {
            setSurface(holder.getSurface(), width, height);
        }
    }

    /** A material chosen in a panel (filter, effect, sticker pack) is applied to the project. */
    public void applyMaterial(int category, String itemId, String filePath, String sourceUrl, String title, String payload) {
        // Adds the material as an effect, saves the draft and resets the player so the preview
        // picks it up.
        effectManager.addEffect(new MaterialSelectEvent(category, itemId, filePath, sourceUrl, title, payload));
        onProjectChanged();
        refreshPlayer();
    }

    public void resetEdits() {
        // Reloads the saved project, which replaces the clips in memory with the stored state.
        restoreProject();
    }

    public void refreshPreview() {
        refreshPlayer();
    }

    public void onConfirmed() {
        // Leaves without asking to keep the draft.
        exitEditor(false);
    }
}
