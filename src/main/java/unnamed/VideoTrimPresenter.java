/*
 * Runs a trim screen for one video. It takes the media item from a URI in the cached bundle, or
 * reuses the item already held, and plays it limited to its start and end times. It builds a
 * full-length timeline clip whose range and positions drive the two trim handles. Handle drags and
 * seek touches rewrite the item's times and the clip's bounds, then re-seek the player, while
 * onSeek keeps the time display and progress in step and pauses playback once it passes the handle
 * fraction. When isGestureEnabled is called and the checks pass, a labelled trim clip joins the
 * play queue, the host returns to the editor, and, if the audio option is checked, the trimmed
 * range is also queued for export.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.milelia.screenrecorder.ijkplayer.videoengine.VideoFileInfo;
import com.milelia.screenrecorder.player.VideoData;
import com.milelia.screenrecorder.video.fragment.video.VideoCutFragment;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;

public class VideoTrimPresenter extends VideoPlayerPresenter3<PlayerView> {
    /**
     * Read from the cached bundle in onCreateWithIntent; loadFromUri uses it only when no item is
     * held yet.
     */
    private Uri mediaUri;

    /**
     * Item being trimmed, set by onItemReady; while it is null, the handle, seek and touch
     * handlers return early.
     */
    private MediaItem currentItem2;
    /**
     * Full-length clip from createFullClip; its range start and end are the denominator for every
     * fraction, and its start and end positions bound the handles.
     */
    private CopiedState timelineClip;
    /**
     * True only when the latest onFrame state was 3; onSeek ignores position updates otherwise.
     */
    private boolean isPlaying;
    private final Runnable controlsTask = this::restoreControls;

    private final String TAG7 = StringDecoder2.decode("", "");
    /**
     * Set by a handle drag or a touch on the bar; while set, onSeek skips its auto-pause check.
     */
    private boolean isSeeking = false;
    private boolean isFresh = true;
    private ViewportSizer snapshotHelper;
    /**
     * Last handle or seek target in source time; onTouchUp turns it back into an offset from the
     * item's start time.
     */
    private long seekPosition = 0;
    /**
     * Player position captured in restoreState, -1 before that; pauseAndReset clamps it to 0 and
     * createTrimClip uses it as the new clip's track start.
     */
    private long savedPosition2 = -1L;
    private boolean isLocked = false;
    /**
     * Set when onSeek pauses at the handle; the next togglePlayPause then seeks back to offset 0
     * before starting.
     */
    private boolean resumePending = false;
    private final ExportUtils sessionHelper = new ExportUtils();

    public VideoTrimPresenter(PlayerView playerView) {
        super(playerView);
    }

    @Override
    public String getTag() {
        return TAG7;
    }


    @Override
    public void onCreateWithIntent(Intent intent, Bundle cachedState, Bundle extras) {
        super.onCreateWithIntent(intent, cachedState, extras);
        // Order matters: the URI is read, the old playback is stopped, and only then is the item
        // added to the player.
        mediaUri = parseUri(cachedState);
        restoreState(cachedState);
        loadItem();
        host.setVideoViewVisible(true);
    }

    private Uri parseUri(Bundle sourceCacheState) {
        // With no cached bundle this returns null and the loader is handed a null URI.
        return sourceCacheState != null ? sourceCacheState.getParcelable(StringDecoder2.decode("", "")) : null;
    }

    private void restoreState(Bundle cachedState) {
        // Position is read before the frame is cleared and playback stopped, so the saved value
        // still reflects the earlier playback.
        savedPosition2 = player.getCurrentPosition4();
        player.clearFrame();
        player.setSyncEnabled(false);
        player.stopPlayback();
        // Runs the controls task right away: the loader is hidden and the back button re-enabled.
        controlsTask.run();
    }

    private void loadItem() {
        // A held item goes through playItem then onItemReady, the same order the loader uses with
        // onPrepared then onLoaded.
        if (currentItem2 != null) {
            playItem(currentItem2);
            onItemReady(currentItem2);
        } else {
            loadFromUri(mediaUri);
        }
    }

    private void loadFromUri(Uri uri) {
        // Loader callbacks route into this presenter: every file is accepted, a prepared item is
        // added to the player, a loaded item finishes setup, and error codes go to onStatus.
        VideoInfoLoader loader = new VideoInfoLoader(appContext, new VideoInfoLoader.LoadListener2() {
            @Override
            public void onStart() {
            }

            @Override
            public boolean onFileInfo(VideoFileInfo info) {
                return acceptsFile(info);
            }

            @Override
            public void onPrepared(MediaItem item) {
                playItem(item);
            }

            @Override
            public void onLoaded(MediaItem item) {
                onItemReady(item);
            }

            @Override
            public void onError(int code) {
                onStatus(code);
            }
        });
        loader.load(uri, null, 0L);
    }

    public void playItem(MediaItem item) {
        try {
            // Inserted at index 0; any exception is logged and swallowed.
            player.addMediaItem(item, 0);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void onItemReady(MediaItem item) {
        // Stored even when the checks below reject the item.
        currentItem2 = item;
        // A null item, missing file info or a file without video shows a toast and removes the cut
        // fragment.
        if (item == null || item.getFileInfo() == null || !item.getFileInfo().isVideoEnabled()) {
            Toast.makeText(appContext, StringIds2.MSG_INVALID_VIDEO, Toast.LENGTH_SHORT).show();
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            host.removeFragment(VideoCutFragment.class);
            return;
        }
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        // createFullClip must run before updateSliders and setAudioClip, which read timelineClip.
        applyItemRange();
        host.showLoading(true);
        startSnapshots(item);
        timelineClip = createFullClip();
        updateSliders();
        host.setAudioClip(timelineClip);
    }

    private void applyItemRange() {
        if (currentItem2 != null) {
            // Loads the item limited to its current times, then shows seekPosition in the UI and
            // seeks the player there; seekPosition is 0 on a first load.
            applyTrim(currentItem2, currentItem2.getStartTime(), currentItem2.getEndTime());
            seekToPosition(seekPosition);
            seekTo(0, seekPosition, true, true);
        }
    }

    private void applyTrim(MediaItem item, long trimStart, long trimEnd) {
        // The item's VideoData gets the given start and end and replaces player slot 0.
        VideoData data = item.toVideoData();
        data.startTime = trimStart;
        data.endTime = trimEnd;
        player.loadVideo(0, data);
    }

    private CopiedState createFullClip() {
        // Clip covers the whole source. For example, source 2,000,000..12,000,000 gives duration
        // 10,000,000, with the timeline and cut bounds at those two values, track start 0, and
        // volume and speed 1.
        CopiedState clip = new CopiedState(null);
        clip.setFilePath(currentItem2.getPath());
        clip.setTrackStart(0);
        clip.setSourceStart(currentItem2.getSourceStartTime());
        clip.setDuration(currentItem2.getSourceEndTime() - currentItem2.getSourceStartTime());
        clip.setTimelineStart(currentItem2.getSourceStartTime());
        clip.setTimelineEnd(currentItem2.getSourceEndTime());
        clip.setCutStart(currentItem2.getSourceStartTime());
        clip.setCutEnd(currentItem2.getSourceEndTime());
        clip.setColor(appContext.getColor(ColorIds2.ACCENT));
        clip.setVolume(1);
        clip.setSpeed(1);
        return clip;
    }

    private void startSnapshots(MediaItem item) {
        // On each size change of the trim container, the crop rect for the item's display aspect
        // sets the video view size.
        snapshotHelper = new ViewportSizer(appContext, true);
        ViewportSizer.SizeChangeListener cb = (sb, w, h) -> onSnapshotSize(item, sb, w, h);
        snapshotHelper.setListener(host.getTrimContainer(), cb);
    }

    private void onSnapshotSize(MediaItem item, ViewportSizer sb, int w, int h) {
        Rect rect = snapshotHelper.getCropRect(item.getDisplayAspect());
        host.resizeVideoView(rect.width(), rect.height());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (player != null) {
            player.pause();
            pauseAndReset();
            player.clearFrame();
        }
        player.setSyncEnabled(true);
        eventBus.post(new ReservedState());
        sessionHelper.clear();
        // pausePlayer runs 10 ms later on the main handler.
        mainHandler.postDelayed(this::onResumeTimeout, 10);
    }

    private void pauseAndReset() {
        player.pause();
        player.startPlayback();
        player.prepare();
        player.pausePlayback();
        player.prepareAsync();
        reloadSegments(null);
        // savedPosition2 is still -1 if never captured; Math.max turns that into 0.
        seekToPosition(Math.max(0L, savedPosition2), true, true);
    }

    private void onResumeTimeout() {
        pausePlayer();
    }

    @Override
    protected void reloadSegments(List<Integer> items) {
        super.reloadSegments(items);
        for (CopiedState q : playQueue.sortedEntries()) {
            player.prepareSource(q);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        player.pause();

    }

    public void onReleased() {

    }

    @Override
    public void onFrame(int state, int extra1, int extra2, int extra3) {
        // isFresh is cleared for states 2, 3 or 4, and isPlaying is set only for 3; both are
        // updated before the superclass sees the frame.
        if (state == 3 || state == 2 || state == 4) {
            isFresh = false;
        }
        isPlaying = state == 3;
        super.onFrame(state, extra1, extra2, extra3);
    }

    public void onStartDragged(float progress) {
        if (timelineClip != null && currentItem2 != null) {
            // The item is first reloaded over its full source range so frames outside the current
            // trim can be shown; the end handle then passes true to applyDrag.
            applyTrim(currentItem2, currentItem2.getSourceStartTime(), currentItem2.getSourceEndTime());
            applyDrag(progress, false);
        }
    }

    public void onEndDragged(float progress) {
        if (timelineClip != null && currentItem2 != null) {
            applyTrim(currentItem2, currentItem2.getSourceStartTime(), currentItem2.getSourceEndTime());
            applyDrag(progress, true);
        }
    }

    public void applyDrag(float progress, boolean isEndHandle) {
        if (currentItem2 == null) return;
        isSeeking = true;
        if (isEndHandle) {
            // Example: range 0..10,000,000 and progress 0.25 give 2,500,000, capped at the clip's
            // end position.
            long endPos = clampEnd(progress);
            timelineClip.setTimelineStart(endPos);
            currentItem2.setEndTime(endPos);
            seekPosition = endPos;
        } else {
            // Three seconds is 3,000,000 microseconds. A new start of 5,000,000 seeks to
            // 2,000,000, while a start of 1,000,000 with clip start 0 seeks to 0.
            long preview = TimeUnit.SECONDS.toMicros(3);
            long start = clampStart(progress);
            timelineClip.setTimelineEnd(start);
            currentItem2.setStartTime(start);
            // preview the last few seconds before the new cut point
            seekPosition = Math.max(timelineClip.getStartPosition(), start - preview);
        }
        currentItem2.setRange(currentItem2.getStartTime(), currentItem2.getEndTime());
        // Player restarts at the target; the back button and start state stay disabled until
        // restoreControls or another host call resets them.
        seekToPosition(seekPosition, false, false);
        player.start();
        updateSliders();
        host.setBackButtonEnabled(false);
        host.setStartState(false);
    }

    private long clampEnd(float progress) {
        long pos = fractionToTime(progress);
        // Only the upper bound is enforced; the value can still be below the clip's start
        // position.
        if (pos > timelineClip.getEndPosition()) return timelineClip.getEndPosition();
        return pos;
    }

    private long clampStart(float progress) {
        long pos = fractionToTime(progress);
        // Only the lower bound is enforced; the value can exceed the clip's end position.
        if (pos < timelineClip.getStartPosition()) return timelineClip.getStartPosition();
        return pos;
    }

    private long fractionToTime(float progress) {
        // Maps 0..1 onto the clip range; range 1,000,000..11,000,000 with progress 0.5 gives
        // 6,000,000, and the cast truncates toward zero.
        return timelineClip.getRangeStart() + (long) ((progress) * fullDuration());
    }

    private long fullDuration() {
        return timelineClip.getRangeEnd() - timelineClip.getRangeStart();
    }

    public void seekByFraction(float progress) {
        if (timelineClip == null || currentItem2 == null) return;
        seekPosition = fractionToPosition(progress);
        // The player gets an offset from the item's start: start 2,000,000 and target 5,000,000
        // seek to 3,000,000.
        seekToPosition((seekPosition - currentItem2.getStartTime()), false, false);
        player.start();
    }

    public void onTouchDown() {
        isSeeking = true;
        player.pause();
    }

    public void onTouchUp(int state) {
        if (currentItem2 == null) return;
        isSeeking = false;
        // Restores the trimmed load; state 0 returns to offset 0, and any other state resumes at
        // the last seek target relative to the item start.
        applyTrim(currentItem2, currentItem2.getStartTime(), currentItem2.getEndTime());
        long offset = 0;
        if (state != 0) {
            offset = seekPosition - currentItem2.getStartTime();
        }
        seekToPosition(offset);
        seekToPosition(offset, true, true);
    }

    public long fractionToPosition(float progress) {
        // Same mapping as fractionToTime, so the two stay interchangeable.
        return (long) (progress * fullDuration()) + timelineClip.getRangeStart();
    }

    public void onStatus(int duration) {
        // Also receives loader error codes from onError, passed on with an empty text.
        host.onVolumeChanged(duration, "");
    }

    @Override
    public void onSeek(long position) {
        if (!isPlaying || currentItem2 == null) return;
        if (!isSeeking && timelineClip != null) {
            // Compares the current fraction with getStartFraction, the clip's end position over
            // its range; for range 0..10,000,000 and end 8,000,000 the cutoff is 0.8.
            float progress = toFraction(currentItem2.getStartTime() + position, currentItem2);
            float endFraction = getStartFraction();
            if (progress >= endFraction) {
                player.pause();
                resumePending = true;
                seekToPosition(position);
                return;
            }
        }
        resumePending = false;
        seekToPosition(position);
    }

    private void seekToPosition(long position) {
        // Shown time is relative to display start: start 2,000,000, position 1,000,000 and display
        // start 1,000,000 show 2,000,000.
        host.setCurrentTime(currentItem2.getStartTime() + position - currentItem2.getDisplayStartTime());
        host.updateProgress(toFraction(position + currentItem2.getStartTime(), currentItem2));
    }

    public float getStartFraction() {
        // Float division, so a partial range gives a fraction such as 0.8 rather than truncating
        // to 0.
        float total = timelineClip.getRangeEnd() - timelineClip.getRangeStart();
        float left = getLeftOffset();
        return left / total;
    }

    public float getEndFraction() {
        float total = timelineClip.getRangeEnd() - timelineClip.getRangeStart();
        float right = getRightOffset();
        return right / total;
    }

    private long getLeftOffset() {
        return timelineClip.getEndPosition() - timelineClip.getRangeStart();
    }

    private long getRightOffset() {
        return timelineClip.getStartPosition() - timelineClip.getRangeStart();
    }

    private void updateSliders() {
        if (timelineClip == null) return;
        // Left slider takes the start-position fraction and right slider the end-position
        // fraction, matching the offset helpers above.
        host.updateLeftProgress(getEndFraction());
        host.updateRightProgress(getStartFraction());
        host.setAudioToggleVisible(true);
        // A negative duration is shown as 0.
        host.setTotalTime(Math.max(timelineClip.getDuration(), 0L));
    }

    @Override
    public boolean hasOverlay() {
        // Superclass result is discarded and true always returned; the cut fragment is removed and
        // the player paused after 10 ms.
        super.hasOverlay();
        sessionHelper.clear();
        host.removeFragment(VideoCutFragment.class);
        mainHandler.postDelayed(this::onStopTimeout, 10);
        return true;
    }

    public boolean acceptsFile(VideoFileInfo info) {
        return true;
    }

    @Override
    public void togglePlayPause() {
        // Ignored while locked or while player.isReady() returns true.
        if (isLocked || player.isReady()) return;
        if (player.isPlaying()) {
            player.pause();
        } else {
            if (resumePending) {
                resumePending = false;
                // After an auto-pause at the handle, playback restarts from offset 0.
                seekToPosition(0, true, true);
                seekToPosition(0);
            }
            player.start();
        }
    }

    @Override
    public boolean isGestureEnabled() {
        // Returns false while the player is busy; otherwise returns true, after saving and
        // possibly exporting the trim when the checks pass.
        if (player.isBusy()) {
            return false;
        }
        if (canStart()) {
            finishPlayback();
        }
        return true;
    }

    private boolean canStart() {
        // Short-circuit: isPlayerReady, with its toast and fragment removal, runs only when the
        // range check passes.
        return isValidRange() && isPlayerReady();
    }

    private boolean isPlayerReady() {
        if (currentItem2 == null) {
            host.removeFragment(VideoCutFragment.class);
            return false;
        }
        if (currentItem2.getFileInfo() != null && currentItem2.getFileInfo().isVideoEnabled()) {
            return true;
        }
        host.removeFragment(VideoCutFragment.class);
        Toast.makeText(appContext, StringIds2.MSG_SELECT_VIDEO, Toast.LENGTH_SHORT).show();
        return false;
    }

    private boolean isValidRange() {
        if (timelineClip == null) return false;
        // Both values use integer division by 100000; track start 250,000 with duration 50,000
        // gives 2 and 0, so the range is rejected.
        long durationSec = timelineClip.getTrackStart() / 100000L;
        if (durationSec >= 1 && (timelineClip.getDuration() / 100000L) < 1) {
            Toast.makeText(appContext, StringDecoder2.decode("", ""), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void resetState() {
        host.showLoading(false);
    }

    private void commitAndStart(CopiedState clip) {
        // Loader hidden, clip saved and queued, then the host returns to the editor.
        resetState();
        saveClip(clip);
        prepareStart();
    }

    private void prepareStart() {
        host.returnToEditor();
        mainHandler.postDelayed(this::onSeekTimeout, 10);
    }

    private void onSeekTimeout() {
        pausePlayer();
    }

    private void saveClip(CopiedState clip) {
        // Clip is added and prepared and segments reloaded; selection waits 100 ms on the main
        // handler, then CLIP_ADDED is dispatched.
        playQueue.add(clip);
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
        player.prepareSource(clip);
        reloadSegments(null);
        mainHandler.postDelayed(() -> commitClip(clip), 100);
        ActionDispatcher2.getInstance().dispatch(ActionType.CLIP_ADDED);
    }

    private void commitClip(CopiedState clip) {
        playQueue.select(clip);
    }

    private void saveAndExport() {
        String sourcePath = null;
        long startTime = 0, endTime = 0;
        // Export bounds are captured only when the audio option is checked and both the item and
        // clip exist.
        boolean hasSelection = host.isAudioChecked();
        if (hasSelection && currentItem2 != null && timelineClip != null) {
            sourcePath = currentItem2.getPath();
            startTime = timelineClip.getStartPosition();
            endTime = timelineClip.getEndPosition();
        }
        // Clip is committed whether or not an export follows.
        commitAndStart(createTrimClip());
        LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode(hasSelection ? "" : "", hasSelection ? "" : ""));
        if (hasSelection && !TextUtils.isEmpty(sourcePath)) {
            exportVideo(sourcePath, startTime, endTime);
        }
    }

    private void exportVideo(String sourcePath, long startTime, long endTime) {
        // The callback receives the application context rather than this presenter.
        final Context context = appContext.getApplicationContext();
        String destDir = FileUtils2.getUniqueName();
        String timestamp = MediaFileUtils.buildTimestampedName(StringDecoder2.decode("", ""), "");
        MediaCacheManager cacheManager = MediaCacheManager.getInstance(context);
        cacheManager.addRequest(sourcePath, startTime, endTime, destDir, timestamp, true, false, (success, finalPath, quality) -> onExportFinished(context, success, finalPath, quality));
    }

    private static void onExportFinished(Context context, boolean success, String storedPath, int quality) {
        // On success the file is media-scanned, an ExportTask is saved with its base name and
        // current millis, and an event is posted; otherwise an analytics event carries the
        // resolution label.
        if (success && !TextUtils.isEmpty(storedPath)) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ExportUtils.notifyMediaScanner(context, storedPath);
            AppDatabase.getInstance().saveItem(new ExportTask(FileUtils7.getFileNameWithoutExtension(storedPath), "" + System.currentTimeMillis(), 0));
            EventBus.getDefault().post(new ReservedConfig());
        } else {
            EventBundleBuilder.create().putNonEmptyString(StringDecoder2.decode("", ""), StringDecoder2.decode("", "")).putNonEmptyString(StringDecoder2.decode("", ""), ExportUtils.getResolutionLabel(quality)).send(StringDecoder2.decode("", ""));
        }
    }

    private String nextIndexLabel() {
        int next = computeNextClipIndex();
        // One of two format patterns is chosen depending on whether the index is below 10.
        if (next < 10) {
            return String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), next);
        } else {
            return String.format(Locale.ENGLISH, StringDecoder2.decode("", ""), next);
        }
    }

    private int computeNextClipIndex() {
        // Starts at 1; each matching label is stripped of its marker and parsed, raising max to
        // value + 1. Labels 3 and 7 give 8; an unparsable label becomes -1, which never raises
        // max.
        int max = 1;
        for (CopiedState q : playQueue.sortedEntries()) {
            if (!TextUtils.isEmpty(q.getLabel()) && q.getLabel().contains(StringDecoder2.decode("", ""))) {
                int val;
                try {
                    val = Integer.parseInt(q.getLabel().replace(StringDecoder2.decode("", ""), ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    val = -1;
                }
                max = Math.max(max, val + 1);
            }
        }
        return max;
    }

    private CopiedState createTrimClip() {
        // Unlike the full clip, track start comes from savedPosition2, cut bounds from the item's
        // current times, and the label from the next free index.
        CopiedState clip = new CopiedState(null);
        clip.setFilePath(currentItem2.getPath());
        clip.setTrackStart(savedPosition2);
        clip.setSourceStart(timelineClip.getStartPosition());
        clip.setDuration(timelineClip.getDuration());
        clip.setTimelineStart(timelineClip.getStartPosition());
        clip.setTimelineEnd(timelineClip.getEndPosition());
        clip.setCutStart(currentItem2.getStartTime());
        clip.setCutEnd(currentItem2.getEndTime());
        clip.setColor(appContext.getColor(ColorIds2.ACCENT));
        clip.setVolume(1);
        clip.setSpeed(1);
        clip.setLabel(nextIndexLabel());
        return clip;
    }

    private void finishPlayback() {
        saveAndExport();
    }

    private void onStopTimeout() {
        pausePlayer();
    }

    private void restoreControls() {
        host.showLoading(false);
        host.setBackButtonEnabled(true);
    }

    private float toFraction(long time, MediaItem item) {
        // Fraction of the item's display window that the given time falls at.
        return ProgressCalculator.calculate(time, item.getDisplayStartTime(), item.getDisplayEndTime());
    }
}
