/*
 * Base presenter that drives a shared player across a timeline of clips and converts between
 * global timeline positions and offsets within one clip. Each seek removes the pending delayed
 * tasks from UiHandler and asks the player to seek. It then posts either an exact re-seek
 * (SeekTask) or a delayed task that shows loading while player.isReady() holds. Player callbacks
 * (onSeek, onFrame) push progress and state back to the host view. The current index and position
 * survive through the Bundle, and the clip list survives as a JSON string in a key-value store.
 * hasSegmentChanged needs segments set first, by onCreateWithIntent or onRestoreInstanceState.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;
import com.milelia.screenrecorder.player.VideoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class VideoPlayerPresenter3<V extends BaseView3> extends BasePresenter<V>
        implements PlayerCallbacks.FrameListener, PlayerCallbacks.SeekListener {

    private static final String TAG6 = StringDecoder2.decode("", "");
    /**
     * 10 ms in microseconds, i.e. 10000; adjustSeekPosition snaps a seek onto the total duration
     * when it lands closer to it than this.
     */
    private static final long SEEK_TOLERANCE_US = TimeUnit.MILLISECONDS.toMicros(10);

    protected ClipRepository clipRepository;
    public PlayerController2 player;
    public EntryStore playQueue;
    public TrackTimeline timeline;
    protected RenderViewHelper viewportCalculator;
    protected MediaItem currentItem;
    /**
     * Stays -1 until onCreateWithIntent reads an index; onRestoreInstanceState also yields -1 when
     * the Bundle lacks the key.
     */
    protected int currentIndex = -1;
    /**
     * While true, onSeek skips the host progress updates. applySeek, seekToTime and pauseForSeek
     * set it; seekWithOffset, seekClamped and the start branch of togglePlayPause clear it.
     */
    boolean seeking = false;
    TrackRepository progressState;
    /**
     * -1 means nothing recorded. Each onSeek callback overwrites it, and pauseAndRemember falls
     * back to it when the player reports a negative position.
     */
    long savedPosition = -1;

    /**
     * Snapshot of the clip list, taken from the timeline at creation or restored from JSON;
     * hasSegmentChanged compares the live timeline against it.
     */
    private List<VideoClip> segments;

    /**
     * One reusable instance. Each seek method removes it from UiHandler before setting new values
     * and reposting it.
     */
    final VideoPlayerPresenter3<V>.SeekTask seekTask = new SeekTask();
    /**
     * Posted 500 ms (400 ms from SeekTask) after playback starts or a seek completes; it shows the
     * loading indicator only if the player still reports isReady().
     */
    private final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            if (player.isReady()) {
                host.showLoading(true);
            }
        }
    };

    /**
     * All collaborators except the player are looked up with appContext, so the base constructor
     * has to provide it before these lines run.
     */
    public VideoPlayerPresenter3(V view) {
        super(view);
        player = PlayerController2.getInstance();
        clipRepository = ClipRepository.getInstance(appContext);
        playQueue = EntryStore.getInstance(appContext);
        timeline = TrackTimeline.getInstance(appContext);
        viewportCalculator = new RenderViewHelper(appContext);
        progressState = TrackRepository.getInstance(appContext);
    }

    private void logState() {
        Logger3.debug(TAG6, StringDecoder2.decode("", "") + timeline.size() + StringDecoder2.decode("", "") + currentIndex);
    }

    /**
     * Extras win over saved state, and a missing key gives 0. With extras present,
     * savedInstanceState is never consulted.
     */
    private int readSavedIndex(Bundle savedInstanceState, Bundle extras) {
        if (extras != null) {
            return extras.getInt(StringDecoder2.decode("", ""), 0);
        } else if (savedInstanceState != null) {
            return savedInstanceState.getInt(StringDecoder2.decode("", ""), 0);
        } else {
            return 0;
        }
    }

    /**
     * Example with trimTail: total 5000000, clip start 3000000, seek 1995000 gives position
     * 4995000. That is 5000 from total, under the 10000 tolerance, so 5000000 is returned; without
     * trimTail 4995000 comes back.
     */
    private long adjustSeekPosition(int index, long seek, boolean trimTail) {
        long total = timeline.getTotalDuration();
        long position = getGlobalPosition(index, seek);
        if (!trimTail || Math.abs(position - total) >= SEEK_TOLERANCE_US) {
            return position;
        } else {
            return total;
        }
    }

    /**
     * Removes both pending tasks so an earlier seek cannot re-seek after playback starts, then
     * re-arms the loading check.
     */
    private void onPlaybackStarted() {
        UiHandler.remove(autoHideTask);
        UiHandler.remove(seekTask);
        host.showLoading(false);
        host.setControlsVisible(false);
        UiHandler.postDelayed(autoHideTask, 500L);
    }

    /**
     * Only autoHideTask is removed here; a pending seekTask still runs.
     */
    private void onPlaybackStopped() {
        UiHandler.remove(autoHideTask);
        host.showLoading(false);
        host.setControlsVisible(true);
    }

    public int getSegmentCount() {
        return timeline.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The position is recorded even while seeking. Host progress is pushed only when not seeking
     * and a clip is found (index >= 0). Per-clip progress is sent only while player.isReady()
     * holds, while the overall position and a render request always go out.
     */
    @Override
    public void onSeek(long position) {
        setLastPosition(position);
        FrameRecord record = resolveSegment(position);
        if (!seeking && record.index >= 0) {
            if (!player.isReady()) {
                host.updateSegmentProgress(record.index, record.startUs);
            }
            host.updatePlaybackProgress(position, record.index, record.startUs);
        }
        host.setCurrentPosition(position);
        host.requestRender();
    }

    public MediaItem getCurrentItem() {
        return currentItem;
    }

    /** The operation type this presenter's edits are recorded under (ActionDispatcher2). */
    protected int getActionType() {
        return ActionType.UNSET;
    }

    /**
     * Value that notifySegmentChange dispatches; subclasses may override the default of -2.
     */
    protected int getUnsetIndex() {
        return -2;
    }

    /**
     * Uses the first clip's ratio; with an empty timeline it falls back to the timeline's base
     * zoom.
     */
    double getAspectRatio() {
        if (timeline.size() > 0) {
            MediaItem item = timeline.getItem(0);
            return item.getRatio();
        }
        return timeline.getBaseZoom();
    }

    /**
     * Only layout mode -1 reads stored values; any other mode yields {-1, -1}.
     */
    int[] getViewportSize() {
        int layoutMode = AppPreferences.getLayoutMode(appContext);
        if (layoutMode == -1) {
            return AppPreferences.getDefaultColors(appContext);
        } else {
            return new int[]{-1, -1};
        }
    }

    /**
     * A missing player also counts as idle.
     */
    boolean isPlayerIdle() {
        return player == null || player.isReady();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The base version treats every pair as different, so hasSegmentChanged reports a change as
     * soon as one comparison runs; subclasses override it to compare for real.
     */
    protected boolean isSameSegment(VideoClip current, VideoClip other) {
        return false;
    }

    // Returns 0 when all media files exist, otherwise an error code.
    int checkPlaybackError() {
        int errorCode = 0;
        // Stops at the first queue entry whose file is missing and records 6404.
        for (CopiedState entry : playQueue.sortedEntries()) {
            if (!FileUtils3.fileExists(entry.getFileName())) {
                errorCode = 6404;
                Logger3.debug(TAG6, StringDecoder2.decode("", "") + entry.getFileName() + StringDecoder2.decode("", ""));
                break;
            }
        }
        // This loop runs even after 6404, so a missing timeline file overwrites it: a missing
        // queue file plus a missing clip file gives 6403.
        for (VideoClip item : timeline.getItems()) {
            if (!FileUtils3.fileExists(item.getFileInfo().getFilePath())) {
                errorCode = 6403;
                Logger3.debug(TAG6, StringDecoder2.decode("", "") + item.getFileInfo().getFilePath() + StringDecoder2.decode("", ""));
                break;
            }
            // The track path is checked only for a valid track with a non-empty path, and a miss
            // there yields 6406.
            if (item.isTrackValid() && !TextUtils.isEmpty(item.getPath()) && !FileUtils3.fileExists(item.getPath())) {
                errorCode = 6406;
                Logger3.debug(TAG6, StringDecoder2.decode("", "") + item.getPath() + StringDecoder2.decode("", ""));
                break;
            }
        }
        // pruneEmpty() is tried first for any error, and when it returns true the result becomes
        // 6405 whatever was found. Otherwise the found code is returned, and
        // playQueue.removeInvalid() is called only when that code is 6404.
        if (errorCode != 0) {
            if (timeline.pruneEmpty()) {
                return 6405;
            } else if (errorCode == 6406) {
                return errorCode;
            } else if (errorCode == 6404 && playQueue.removeInvalid()) {
                return 6404;
            }
        }
        return errorCode;
    }

    /**
     * With allSegments, clips are compared index by index up to timeline.size(), so segments must
     * hold at least that many entries. Otherwise only the current item is compared with the
     * snapshot at currentIndex.
     */
    protected boolean hasSegmentChanged(boolean allSegments) {
        if (allSegments) {
            for (int i = 0; i < timeline.size(); i++) {
                VideoClip item = timeline.getItem(i);
                if (!isSameSegment(item, segments.get(i))) {
                    return true;
                }
            }
            return false;
        } else {
            VideoClip current = getCurrentItem();
            return !isSameSegment(current, segments.get(getCurrentIndex()));
        }
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle savedInstanceState, Bundle extras) {
        super.onCreateWithIntent(intent, savedInstanceState, extras);
        // An existing value, such as one restored from JSON, is kept; only a null list is replaced
        // by a fresh timeline snapshot.
        if (segments == null) {
            segments = timeline.getSegments();
        }
        currentIndex = readSavedIndex(savedInstanceState, extras);
        // currentItem follows the index just read, which is 0 when neither Bundle supplies one.
        currentItem = timeline.getItem(currentIndex);
        logState();
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults of -1 mark a missing position and index.
        savedPosition = savedInstanceState.getLong(StringDecoder2.decode("", ""), -1);
        currentIndex = savedInstanceState.getInt(StringDecoder2.decode("", ""), -1);
        Logger3.debug(TAG6, getTag() + StringDecoder2.decode("", "") + StringDecoder2.decode("", "")
                + StringDecoder2.decode("", "")
                + StringDecoder2.decode("", "")
                + savedPosition);
        String string = SettingsStore.getSegmentsJson(appContext);
        // With no stored JSON, segments keeps its current value.
        if (!TextUtils.isEmpty(string)) {
            try {
                JsonParser gson = new JsonParser();
                // The anonymous TypeToken subclass carries the generic List<VideoClip> type to
                // fromJson.
                segments = gson.fromJson(string, new TypeToken<List<VideoClip>>() {
                }.getType());
            } catch (Throwable t) {
                // Any parse failure leaves an empty list rather than null.
                segments = new ArrayList<>();
            }
            // After a non-empty read, an empty string is written to the MMKV store.
            MmkvProvider.getStore(appContext).putString(StringDecoder2.decode("", ""), "");
        }
    }

    /**
     * Dispatches the getUnsetIndex() value only when hasSegmentChanged reports a difference.
     */
    protected void notifySegmentChange(boolean allSegments) {
        if (hasSegmentChanged(allSegments)) {
            ActionDispatcher2.getInstance().dispatch(getUnsetIndex());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StringBuilder builder = new StringBuilder()
                .append(getTag())
                .append(StringDecoder2.decode("", ""))
                .append(StringDecoder2.decode("", ""))
                .append(StringDecoder2.decode("", ""));
        PlayerController2 ctrl = player;
        // The position is saved only when a player exists; the index below is saved in every case.
        if (ctrl != null) {
            long position = ctrl.getCurrentPosition4();
            outState.putLong(StringDecoder2.decode("", ""), position);
            builder.append(StringDecoder2.decode("", ""))
                    .append(position)
                    .append(StringDecoder2.decode("", ""));
        }
        Logger3.debug(TAG6, builder.toString());
        // The clip list is written only when non-empty, and serialization errors are swallowed so
        // saving state always goes on to store the index.
        if (segments != null && !segments.isEmpty()) {
            try {
                String json = new JsonParser().toJson(segments);
                MmkvProvider.getStore(appContext).putString(StringDecoder2.decode("", ""), json);
            } catch (Throwable t) {
                // drop silently
            }
        }
        outState.putInt(StringDecoder2.decode("", ""), currentIndex);
    }

    public void registerListeners() {
        player.setStateListener(this);
        player.setProgressListener(this);
    }

    @Override
    public void onResume() {
        // The queue is persisted before the base class resumes.
        if (playQueue != null) {
            playQueue.save(appContext);
        }
        super.onResume();
    }

    void moveToSegment(int index) {
        for (int i = 0; i < timeline.size(); i++) {
            if (index > i) {
                player.setRepeatMode(0);
            } else if (index < i) {
                player.setRepeatMode(1);
            }
        }
        player.prepare();
    }

    public void startPlayer() {
        player.restart();
    }

    public void playIfReady() {
        player.reset();
    }

    public void onGraphicSelected(GraphicItem item) {
        // Only stickers clear the selection and trigger a redraw; other items are ignored here.
        if (item instanceof BaseSticker) {
            graphicsManager.clearSelection();
            host.requestRender();
        }
    }

    void setLastPosition(long position) {
        savedPosition = position;
    }

    protected void updateSegment(int index) {
        // Wraps the single index in a list, so every other clip is set as a source and only this
        // one is reloaded.
        reloadSegments(Collections.singletonList(index));
    }

    /**
     * A null list sets every clip as a source. Otherwise listed indices skip setSource and are
     * reloaded through loadVideo after the repository clips are added. Example with 4 clips and
     * [2]: setSource for 0, 1 and 3, then the clips, then loadVideo(2, ...). A missing clip file
     * is only logged; the clip is still passed on.
     */
    protected void reloadSegments(List<Integer> changedIndices) {
        for (int i = 0; i < timeline.size(); i++) {
            VideoClip item = timeline.getItem(i);
            if (!FileUtils3.fileExists(item.getFileInfo().getFilePath())) {
                Logger3.debug(TAG6, StringDecoder2.decode("", "") + item.getFileInfo().getFilePath() + StringDecoder2.decode("", ""));
            }
            if (changedIndices == null) {
                player.setSource(item, i);
            } else if (!changedIndices.contains(i)) {
                player.setSource(item, i);
            }
        }
        for (CopiedState clip : clipRepository.getClips()) {
            player.addClip(clip);
        }
        if (changedIndices != null) {
            for (int j = 0; j < changedIndices.size(); j++) {
                int idx = changedIndices.get(j);
                VideoClip item = timeline.getItem(idx);
                // Indices past the end of the timeline are skipped when getItem returns null.
                if (item != null) {
                    VideoData data = item.toVideoData();
                    player.loadVideo(idx, data);
                }
            }
        }
    }

    /**
     * Seeks exactly to the start of clip index and tells the host; a missing player makes it a
     * no-op.
     */
    void seekToSegment(int index) {
        if (player == null) {
            return;
        }
        UiHandler.remove(autoHideTask);
        UiHandler.remove(seekTask);
        host.showLoading(false);
        player.seekTo(index, 0L, true);
        UiHandler.postDelayed(autoHideTask, 500L);
        host.onSegmentSeek(index, 0L);
    }

    /**
     * A negative position or a missing player is ignored. An instant seek is exact and only
     * re-arms the loading check. Otherwise the player seeks with instant false, and seekTask
     * repeats the same seek exactly 500 ms later.
     */
    public void seekTo(int index, long position, boolean force, boolean instant) {
        if (player == null || position < 0) {
            return;
        }
        UiHandler.remove(autoHideTask);
        UiHandler.remove(seekTask);
        host.showLoading(false);
        host.requestRender();
        player.seekTo(index, position, instant);
        if (!instant) {
            seekTask.setIndex(index);
            seekTask.setPosition(position);
            UiHandler.postDelayed(seekTask, 500L);
        } else {
            UiHandler.postDelayed(autoHideTask, 500L);
        }
    }

    /**
     * Index -1 makes position a global timeline time; getGlobalPosition and toSegmentPosition also
     * pass -1 positions through unchanged.
     */
    public void seekToPosition(long position, boolean force, boolean instant) {
        if (player == null || position < 0) {
            return;
        }
        UiHandler.remove(autoHideTask);
        UiHandler.remove(seekTask);
        host.showLoading(false);
        host.requestRender();
        player.seekTo(-1, position, instant);
        if (!instant) {
            seekTask.setIndex(-1);
            seekTask.setPosition(position);
            UiHandler.postDelayed(seekTask, 500L);
        } else {
            UiHandler.postDelayed(autoHideTask, 500L);
        }
    }

    /**
     * Marks seeking and updates only the host display with the global position; the player is not
     * moved.
     */
    public void applySeek(int index, long seek, int hour, boolean fromHost) {
        setSeeking(true);
        long duration = timeline.getTotalDuration();
        long position = getGlobalPosition(index, seek);
        host.setCurrentPosition(position);
        host.setTotalDuration(duration);
    }

    public long getDuration() {
        return timeline.getTotalDuration();
    }

    @Override
    protected RecordController createPresenter(String tag) {
        // Returns null when sync is either paused or blocked.
        if (!AppPreferences.isSyncPaused(appContext) && !AppPreferences.isSyncBlocked(appContext)) {
            return new SimpleRecordController(appContext, tag);
        }
        return null;
    }

    /**
     * The host shows the target at once, while the player gets an approximate seek followed by the
     * exact SeekTask.
     */
    public void seekToTime(long position) {
        setSeeking(true);
        long duration = timeline.getTotalDuration();
        host.setCurrentPosition(position);
        host.setTotalDuration(duration);
        seekToPosition(position, false, false);
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    /**
     * The base rectangle is computed for ratio 1, and the smaller of its width and height is
     * passed as the item size alongside the target dimensions.
     */
    void applyCropRatio(float ratio) {
        Rect target = viewportCalculator.calculateRect(ratio);
        Rect base = viewportCalculator.calculateRect(1.f);
        int size = Math.min(base.width(), base.height());
        rotationHelper.updateLayout(target, true);
        updateItemSettings(size, target.width(), target.height());
    }

    public void setSurface(Object surface, int width, int height) {
        // A null surface is only logged; the player keeps its previous surface.
        if (surface == null) {
            Logger3.debug(TAG6, StringDecoder2.decode("", ""));
            return;
        }
        player.setSurface(surface);
        player.setSurfaceSize(width, height);
        player.reset();
    }

    public void pauseForSeek() {
        setSeeking(true);
        pausePlayer();
    }

    /**
     * The host is shown the snapped global position from adjustSeekPosition, while the player
     * seeks exactly to the raw offset inside clip index.
     */
    public void seekWithOffset(int index, long offset, boolean useDefaultOffset) {
        setSeeking(false);
        long position = adjustSeekPosition(index, offset, useDefaultOffset);
        seekTo(index, offset, true, true);
        host.setCurrentPosition(position);
    }

    public void seekClamped(long position) {
        setSeeking(false);
        // Clamps to the total duration only: a request for 7000000 with 5000000 total seeks to
        // 5000000.
        long target = Math.min(position, timeline.getTotalDuration());
        seekToPosition(target, true, true);
        host.setCurrentPosition(target);
    }

    /**
     * Does nothing while player.isReady() is true. Starting playback also clears the seeking flag.
     */
    public void togglePlayPause() {
        if (player.isReady()) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            setSeeking(false);
            player.start();
        }
    }

    void pauseAndRemember() {
        player.pause();
        long position = player.getCurrentPosition4();
        // A negative player position falls back to the last position recorded by onSeek.
        if (position < 0) {
            position = savedPosition;
        }
        seekPaused(position);
    }

    void refreshSegmentRange(int start, int end) {
        // Both ends are inclusive; null clips, such as indices past the end, are skipped.
        for (int i = start; i <= end; i++) {
            VideoClip clip = timeline.getItem(i);
            if (clip != null) {
                VideoData data = clip.toVideoData();
                player.loadVideo(i, data);
            }
        }
    }

    void seekPaused(long position) {
        player.pause();
        // Negative positions are clamped to 0 before being turned into a clip index and an offset
        // within that clip.
        FrameRecord record = resolveSegment(Math.max(0, position));
        player.seekTo(record.index, record.startUs, true);
    }

    void refreshSegments(List<Integer> indices) {
        for (Integer idx : indices) {
            VideoClip clip = timeline.getItem(idx);
            if (clip != null) {
                VideoData data = clip.toVideoData();
                player.loadVideo(idx, data);
            }
        }
    }

    /**
     * State 2 sets the paused flag only when the position is non-zero, and state 4 clears it.
     * Other states leave it unchanged, but the host always receives the state.
     */
    public void updatePlayerState() {
        int state = player.getState();
        long position = player.getCurrentPosition4();
        switch (state) {
            case 2:
                host.setPausedState(position != 0);
                break;
            case 4:
                host.setPausedState(false);
                break;
            default:
                break;
        }
        host.onPlayerStateChanged(state);
    }

    boolean shouldHandleGesture(TimeInfo info) {
        return false;
    }

    public boolean isGestureEnabled() {
        return false;
    }

    Rect getCropRect() {
        float ratio = (float) timeline.getBaseZoom();
        return viewportCalculator.calculateRect(ratio);
    }

    /**
     * Refreshes the host state first. State 1 runs the start handling; states 2, 3 and 4 run the
     * stop handling with updateItemRecording(true, false, true). Only in state 2 does a true
     * result call playIfReady.
     */
    @Override
    public void onFrame(int state, int duration, int progress, int buffering) {
        updatePlayerState();
        switch (state) {
            case 1:
                onPlaybackStarted();
                break;
            case 2: {
                onPlaybackStopped();
                boolean isLast = updateItemRecording(true);
                if (isLast) {
                    playIfReady();
                }
                break;
            }
            case 3: {
                onPlaybackStopped();
                updateItemRecording(false);
                break;
            }
            case 4:
                onPlaybackStopped();
                updateItemRecording(true);
                break;
            default:
                break;
        }
    }

    /**
     * Example: a clip starting at 2000000 with duration 3000000 and position 5500000 gives local
     * 3500000. That is past the end, so min(3499999, 2999999) = 2999999 is returned. Position
     * 1500000 gives -500000, clamped to 0.
     */
    long toSegmentPosition(int index, long position) {
        if (index == -1) {
            return position;
        }
        long start = timeline.getStartTime(index);
        long local = position - start;
        VideoClip clip = timeline.getItem(index);
        if (clip != null && local >= clip.getTimelineDuration()) {
            return Math.max(0, Math.min(local - 1, clip.getTimelineDuration() - 1));
        }
        return Math.max(0, local);
    }

    /**
     * startUs ends up as the offset within the clip and endUs as the global position it came from.
     */
    FrameRecord resolveSegment(long position) {
        FrameRecord segment = new FrameRecord();
        segment.segment = timeline.findItemAt(position);
        segment.index = timeline.indexOfItem(segment.segment);
        segment.startUs = toSegmentPosition(segment.index, position);
        segment.endUs = position;
        return segment;
    }

    /**
     * Example: index 1 starting at 2000000 with local 500000 gives 2500000; index -1 returns local
     * unchanged.
     */
    public long getGlobalPosition(int index, long local) {
        long start = timeline.getStartTime(index);
        if (index != -1) {
            return local + start;
        }
        return local;
    }

    public boolean handleGraphicClick(GraphicItem item) {
        // For shape items, state 3 pauses the player and returns false; any other state returns
        // true. Non-shape items always return false.
        if (ItemUtils.isShapeItem(item)) {
            if (player.getState() == 3) {
                player.pause();
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean hasOverlay() {
        return false;
    }

    public void setZoom(float ratio) {
        applyCropRatio(ratio);
        // The layout is always recomputed, but the timeline zoom is written only when it differs.
        if (timeline.getBaseZoom() != ratio) {
            timeline.applyZoom(ratio);
        }
    }

    void togglePlayState() {
        setItemVisibility(true);
        // Passes true while paused and false while playing.
        updateItemRecording(!player.isPlaying());
    }

    // Repeats a pending seek as an exact seek after a delay.
    private class SeekTask implements Runnable {
        /**
         * -1 means position is a global timeline time, as in seekToPosition.
         */
        int index = -1;
        long position = 0;
        long lastPosition = -1;

        void setIndex(int index) {
            this.index = index;
        }

        void setPosition(long position) {
            this.position = position;
        }

        @Override
        public void run() {
            // If the player is gone the delayed seek is dropped; otherwise it seeks exactly and
            // re-arms the loading check after 400 ms.
            if (player != null) {
                Logger3.debug(StringDecoder2.decode("", ""), StringDecoder2.decode("", "") + position);
                player.seekTo(index, position, true);
                UiHandler.postDelayed(autoHideTask, 400L);
            }
        }
    }
}
