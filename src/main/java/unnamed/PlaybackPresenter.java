/*
 * Drives timeline editing of clips in the play queue: it keeps the player, the queue selection and
 * the host view's menus and controls matched to the playhead. It also runs the edit actions split,
 * duplicate, delete, trim, move and mute. Each edit changes the queue and the player together,
 * calls notifyChanged on the queue and reports an ActionType2 through ActionDispatcher2. Seeks go
 * through toPosition, which moves the playhead just inside a clip, and then through
 * seekWithCallback, which holds the seeking flag until the host's scroll animation ends.
 * onCreateWithIntent registers playerListener on the queue, and onStart removes it again.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;

import com.milelia.screenrecorder.video.fragment.video.VideoEditFragment;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PlaybackPresenter extends TimelinePresenter<PresenterView2> {

    private static final String TAG9 = StringDecoder2.decode("", "");
    /**
     * 1 second is 1,000,000 µs; times 0.01 gives 10,000 µs (10 ms). This is the margin kept from
     * clip edges and the step used by nudgePosition.
     */
    private static final long SEEK_STEP_MICROS = (long) (TimeUnit.SECONDS.toMicros(1) * 0.01f);

    private final ClipSplitter thumbnailCache;
    private long startPosition;
    private boolean enabled = true;
    private int retryCount = 0;
    private boolean active = true;
    private float volumeBeforeMute = 1f;
    /**
     * Reacts to queue changes: each callback refreshes the controls or position, and all but
     * onItemAdded reset the player so it picks up the new clip list. The two static helpers called
     * while active pause the host when exactly one clip is left after an add, and stop it when
     * none are left after a remove.
     */
    private final ChangeListener playerListener = new ChangeListener() {
        @Override
        public void onItemAdded(ClipInfo clip) {
            updateState(PlaybackPresenter.this);
            seekToCurrent();
        }

        @Override
        public void onAdded(ClipInfo clip) {
            if (isActive(PlaybackPresenter.this)) {
                refreshControls(PlaybackPresenter.this);
            }
            syncPosition();
            updateState(PlaybackPresenter.this);
            player.reset();
        }

        @Override
        public void onItemRemoved(ClipInfo clip) {
            syncPosition();
            updateState(PlaybackPresenter.this);
            player.reset();
        }

        @Override
        public void onRemoved(ClipInfo clip) {
            if (isActive(PlaybackPresenter.this)) {
                handleStopped(PlaybackPresenter.this);
            }
            syncPosition();
            updateState(PlaybackPresenter.this);
            player.reset();
        }

        @Override
        public void onItemUpdated(ClipInfo clip, int i, int i2, int i3, int i4) {
            player.reset();
        }
    };

    public PlaybackPresenter(PresenterView2 view) {
        super(view);
        // The SegmentManager becomes the queue's sort, so clips added later are ordered by it.
        SegmentManager segmentManager = new SegmentManager(appContext);
        thumbnailCache = new ClipSplitter(appContext);
        playQueue.setSort(segmentManager);
    }

    /**
     * Shows the menu only when the value lies in the selected clip, start included and end
     * excluded; it is hidden when nothing is selected.
     */
    private void applyPosition(long value) {
        boolean inSegment = isWithinSegment(playQueue.getSelected(), value);
        host.setMenuVisible(inSegment);
    }

    /**
     * Tests the requested position against the selected clip with one bound replaced by value.
     * isStart picks which bound is replaced, and both ends are excluded. With no selection the
     * menu is left as it is.
     */
    private void applyRange(long value, long requestedPosition, boolean isStart) {
        ClipInfo clip = playQueue.getSelected();
        if (clip != null) {
            long start = clip.getTimelineStart();
            long end = clip.getTimelineEnd();
            if (isStart) {
                start = value;
            } else {
                end = value;
            }
            boolean inRange = isBetween(start, end, requestedPosition);
            host.setMenuVisible(inRange);
        }
    }

    // Keeps the position one step inside the clip bounds; both checks use the original position
    private long clampToRange(CopiedState clip, long position) {
        long start = clip.getTimelineStart();
        long end = clip.getTimelineEnd();

        // Example: a clip from 0 to 5,000,000 µs maps position 0 to 10,000 and 5,200,000 to
        // 4,990,000. A position strictly inside is kept.
        long clamped = position <= start ? start + SEEK_STEP_MICROS : position;
        return position >= end ? end - SEEK_STEP_MICROS : clamped;
    }

    /**
     * Moves by 10,000 µs in either direction and keeps the result between 0 and the timeline's
     * total duration.
     */
    private long stepPosition(long position, boolean increase) {
        long step = (long) (TimeUnit.SECONDS.toMicros(1) * 0.01f);
        long next = increase ? position + step : position - step;
        return Math.max(0L, Math.min(next, timeline.getTotalDuration()));
    }

    static boolean isActive(PlaybackPresenter presenter) {
        return presenter.active;
    }

    /**
     * A position up to one step past the end is pulled to end minus a step. A position up to one
     * step before the start is pushed to start plus a step. Example: end 2,000,000, position
     * 2,005,000 gives 1,990,000. Negative results become 0.
     */
    private long snapToEdge(CopiedState clip, long position) {
        long start = clip.getTimelineStart();
        long end = clip.getTimelineEnd();
        long delta = SEEK_STEP_MICROS;

        if (position <= end + delta && position >= end) {
            position = end - delta;
        } else if (position >= start - delta && position <= start) {
            position = start + delta;
        }
        return Math.max(0L, position);
    }

    static void refreshControls(PlaybackPresenter presenter) {
        presenter.stopAtStart();
    }

    static void handleStopped(PlaybackPresenter presenter) {
        presenter.resumeIfStopped();
    }

    static void updateState(PlaybackPresenter presenter) {
        presenter.syncControls();
    }

    private boolean isPositionValid(long value) {
        return true;
    }

    private boolean isListValid(List<ClipInfo> clip) {
        return true;
    }

    /**
     * The position must be more than 100,000 µs (0.1 s) from both clip edges. A trial split of a
     * copy must also give a piece of at least 100,000 µs. The selected clip itself is not split
     * here.
     */
    private boolean canExport(CopiedState clip, long position) {
        CopiedState copy = new CopiedState(clip);
        AudioClip audio = thumbnailCache.split(copy, position);
        return isInsideMargin(clip, position) && audio != null && audio.getDuration() >= 100000L;
    }

    /**
     * A null bundle gives false. Otherwise a missing key counts as true, so only a stored false
     * returns false.
     */
    private boolean hasSavedFlag(Bundle bundle) {
        if (bundle != null) {
            String key = StringDecoder2.decode("", "");
            boolean flag = true;
            if (bundle.getBoolean(key, true)) {
                return flag;
            }
        }
        return false;
    }

    private boolean hasSource() {
        return playQueue.getSelected() != null;
    }

    private boolean isInsideMargin(CopiedState clip, long position) {
        return clip != null && position > clip.getTimelineStart() + 100000L && position < clip.getTimelineEnd() - 100000L;
    }

    private boolean isBetween(long start, long end, long request) {
        return request > start && request < end;
    }

    private boolean isWithinSegment(CopiedState clip, long request) {
        return clip != null && request >= clip.getTimelineStart() && request < clip.getTimelineEnd();
    }

    /**
     * When the target index and time already match the player and the playhead, the callback runs
     * at once. Otherwise the seeking flag is raised, the player seeks and the host scrolls. The
     * flag is cleared and the callback runs only when the scroll animation ends, so frame updates
     * in between do not move the menus.
     */
    private void seekWithCallback(CopiedState segment, ResultCallback4<FrameRecord> callback) {

        FrameRecord result = toPosition(segment);
        Logger3.debug(TAG9, StringDecoder2.decode("", "") + result);
        if (result.index != currentIndexValue() || result.startUs != player.getCurrentPosition4() || result.startUs != playheadPosition()) {

            setSeeking(true);
            seekTo(result.index, result.startUs, true, true);
            host.scrollToClip(result.index, result.startUs, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setSeeking(false);
                    callback.accept(result);
                }
            });
        } else {
            callback.accept(result);
        }
    }

    /**
     * Adds a new clip to the queue and the player, then selects it. When the playhead already lies
     * in the clip, both ends included, selection is posted to the main handler so it runs after
     * the current work. Otherwise the playhead is first moved into the clip and finishSeek selects
     * it.
     */
    private void playSegment(CopiedState clip) {
        long position;
        boolean inSegment;
        playQueue.add(clip);
        playQueue.clearSelection();
        player.addClip(clip);
        playQueue.notifyChanged();
        position = PlaybackPresenter.this.playheadPosition();
        inSegment = (position >= clip.getTimelineStart() && position <= clip.getTimelineEnd());
        if (inSegment) {
            PlaybackPresenter.this.mainHandler.post(() -> PlaybackPresenter.this.deleteSegment(clip));
        } else {
            seekWithCallback(clip, result -> PlaybackPresenter.this.finishSeek(clip, result));
        }
        syncPosition();
    }

    private boolean shouldSkipPlayback() {
        // True unless VideoEditFragment is showing and AudioCutFragment is not; openTrim returns
        // early in that case.
        return !host.isFragmentShowing(VideoEditFragment.class) || host.isFragmentShowing(AudioCutFragment.class);
    }

    /**
     * A clip that starts after the timeline's end targets the timeline's end. Otherwise the player
     * position is clamped and snapped into the clip. The result is capped at the total duration
     * before resolveSegment turns it into an index and an offset.
     */
    private FrameRecord toPosition(CopiedState segment) {
        long totalDuration = timeline.getTotalDuration();
        long seekTime = player.getCurrentPosition4();
        if (segment.getTimelineStart() > totalDuration) {
            seekTime = totalDuration;
        } else {
            seekTime = clampToRange(segment, seekTime);
            seekTime = snapToEdge(segment, seekTime);
        }
        seekTime = Math.min(seekTime, totalDuration);

        return resolveSegment(seekTime);
    }

    private void logStatus() {
        if (!host.isFragmentShowing(VideoEditFragment.class)) {
            Logger3.debug(TAG9, StringDecoder2.decode("", ""));
        }
        if (host.isFragmentShowing(AudioCutFragment.class)) {
            Logger3.debug(TAG9, StringDecoder2.decode("", ""));
        }
    }

    /**
     * Checks for a queued clip at 100 µs (1 ms / 10) after the given clip's start; openSpeed
     * cancels the duplicate when one is found. A null clip gives false.
     */
    private boolean trimStart(CopiedState clip) {
        if (clip == null) {
            return false;
        }
        long delta = TimeUnit.MILLISECONDS.toMicros(1) / 10;
        long result = clip.getTimelineStart() + delta;
        return !playQueue.findAtTime(result).isEmpty();
    }

    private void stopAtStart() {
        if (playQueue.size() == 1) {
            host.onPause2();
        }
    }

    /**
     * A saved flag that is true, or missing, pauses the host. With no flag and an empty queue, the
     * controls are hidden.
     */
    private void restoreState(Bundle state) {
        if (hasSavedFlag(state)) {
            PlaybackPresenter.this.host.onPause2();
        } else if (playQueue.size() <= 0) {
            PlaybackPresenter.this.host.setControlsVisible(false);
        }
    }

    private void resumeIfStopped() {
        if (playQueue.size() <= 0) {
            PlaybackPresenter.this.host.onStop2();
        }
    }

    /**
     * Prefers the host's layout holder: the timeline start of its clip index plus its offset.
     * Without a holder, the player position is used.
     */
    private long currentPosition() {
        long index = 0;
        PlaybackController ctrl = PlaybackPresenter.this.host.getLayoutHolder();
        if (ctrl != null) {
            index = PlaybackPresenter.this.timeline.getStartTime(ctrl.clipIndex);
            return index + ctrl.offset;
        }
        return PlaybackPresenter.this.player.getCurrentPosition4();
    }

    private long positionOfIndex(int index, long offset) {
        return PlaybackPresenter.this.timeline.getStartTime(index) + offset;
    }

    /**
     * Uses the layout holder only once the player is ready; before that, the player position is
     * returned.
     */
    private long playheadPosition() {
        long request = PlaybackPresenter.this.player.getCurrentPosition4();
        if (PlaybackPresenter.this.player.isReady()) {
            PlaybackController ctrl = PlaybackPresenter.this.host.getLayoutHolder();
            if (ctrl != null) {
                request = PlaybackPresenter.this.getGlobalPosition(ctrl.clipIndex, ctrl.offset);
            }
        }

        return request;
    }

    /**
     * True as soon as any output folder holds a regular, non-empty file that FileUtils2 does not
     * ignore. Null folders and folders that cannot be listed are skipped.
     */
    private boolean hasExportedFiles() {
        for (String path : FileUtils2.getOutputDirs()) {
            if (path != null) {
                File[] files = new File(path).listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile() && file.length() > 0 && !FileUtils2.isIgnoredFile(file.getName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void deleteSegment(CopiedState clip) {
        PlaybackPresenter.this.playQueue.select(clip);
    }

    private void finishSeek(CopiedState segment, FrameRecord record) {
        playQueue.select(segment);
        host.setCurrentPosition(record.startUs);
    }

    private void finishJump(FrameRecord record) {
        syncControls();
        host.requestRender();
    }

    private void updateControls(long index) {
        boolean playable = isPositionValid(index);
        boolean editable = hasSource();
        host.setPresence(playable, editable);
    }

    private void updateListControls(List<ClipInfo> segments) {
        boolean hasBlock = isListValid(segments);
        boolean hasSegments = hasSource();
        host.setPresence(hasBlock, hasSegments);
    }

    /**
     * Tells the host whether a clip is selected and whether the player position lies within it.
     */
    private void syncControls() {
        CopiedState clip = playQueue.getSelected();
        long playhead = player.getCurrentPosition4();
        boolean split = isWithinSegment(clip, playhead);
        boolean playable = isPositionValid(playhead);
        host.onMultiWindowChanged(clip != null, split, playable);
    }

    /**
     * Pauses, drops the selection and hands the host an empty bundle together with whether
     * exported files exist.
     */
    public void saveClip() {
        if (PlaybackPresenter.this.player != null) {
            PlaybackPresenter.this.player.pause();
        }
        playQueue.clearSelection();
        Bundle bundle = BundleBuilder.create()
                .getBundle();
        host.onCreateWithState(bundle, hasExportedFiles());
    }

    /**
     * Steps the position by 10,000 µs, then moves the selected clip's end (forward) or start
     * (backward) to the new value. The menu shows only if startPosition lies strictly inside.
     * Example: clip 1,000,000 to 3,000,000, position 2,000,000, forward: end becomes 2,010,000.
     */
    public void nudgePosition(long position, boolean a, boolean b, boolean forward) {
        long duration = position;
        applyRange(stepPosition(duration, forward), startPosition, forward);
    }

    /**
     * Passes the selected index to the host in a bundle after pausing the player.
     */
    public void openOptions() {
        int currentIndex = playQueue.getSelectedIndex();
        Bundle bundle = BundleBuilder.create()
                .putInt(StringDecoder2.decode("", ""), currentIndex)
                .getBundle();
        PlaybackPresenter.this.pausePlayer();
        host.onRestoreState(bundle);
    }

    public void seekByIndex(int currentIndex, long value) {
        applyPosition(positionOfIndex(currentIndex, value));
    }

    @Override
    public String getTag() {
        return TAG9;
    }

    /**
     * Clears the selection and stops listening to the queue, then posts PresenterReleasedEvent on
     * the default EventBus.
     */
    @Override
    public void onStart() {
        super.onStart();
        playQueue.clearSelection();
        playQueue.removeListener(playerListener);
        EventBus.getDefault().post(new PresenterReleasedEvent());
    }

    /**
     * Selecting before the seek lets toPosition's caller already see the target clip selected; an
     * index with no clip does nothing.
     */
    public void jumpToSegment(int clipIndex) {
        setSeeking(false);
        CopiedState segment = playQueue.get(clipIndex);

        if (segment != null) {
            playQueue.select(segment);
            seekWithCallback(segment, result -> {
                PlaybackPresenter.this.finishJump(result);
            });
        }
    }

    /**
     * Position and controls are synced and saved state applied before the queue listener is added,
     * so these first updates do not trigger listener callbacks.
     */
    @Override
    public void onCreateWithIntent(Intent intent, Bundle state, Bundle args) {
        super.onCreateWithIntent(intent, state, args);
        syncPosition();
        syncControls();
        restoreState(state);
        playQueue.addListener(playerListener);
    }

    public void setEditingEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * While seeking, or once the player is ready, only the base class handles the seek; the menu
     * and controls are left unchanged.
     */
    @Override
    public void onSeek(long value) {
        super.onSeek(value);
        if (!seeking && !player.isReady()) {
            applyPosition(value);
            updateControls(value);
        }
    }

    public void onTrimChanged(int index) {
        setSeeking(false);
        playQueue.clearSelection();
        syncControls();
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // When the key is absent, -1 is restored as the selected index.
        int clipIndex = state.getInt(StringDecoder2.decode("", ""), -1);
        playQueue.setSelectedIndex(clipIndex);
    }

    /**
     * Sends the clip at clipIndex to the player again and reports UPDATE; no clip at that index
     * does nothing.
     */
    public void removeSegment(int clipIndex) {
        CopiedState segment = playQueue.get(clipIndex);

        if (segment != null) {

            player.setDataSource(segment);
            playQueue.notifyChanged();
            ActionDispatcher2.getInstance().dispatch(ActionType2.UPDATE);
            player.reset();
        }
    }


    public void applyEdits(List<ClipInfo> clips, long value) {
        host.updateProgress(value);
        updateListControls(clips);


        applyPosition(value);
    }

    /**
     * Saves the player position at the moment seeking starts; nudgePosition tests against it.
     */
    @Override
    public void pauseForSeek() {
        super.pauseForSeek();
        startPosition = player.getCurrentPosition4();
    }

    public void onSeekFinished(long position) {
        applyPosition(position);
    }

    public void stopPlayback() {
        PlaybackPresenter.this.pausePlayer();
        playQueue.clearSelection();
    }

    /**
     * Splits the selected clip at the player position when canExport allows it. The original index
     * and the split copy go out in a ClipSplitEvent, and the new piece is added and selected
     * through playSegment. A refused split shows the split-failed toast. With no selection nothing
     * happens.
     */
    public void openCut() {
        CopiedState clip;
        CopiedState segment;
        clip = playQueue.getSelected();
        int currentIndex = playQueue.getSelectedIndex();
        if (clip == null) {
            return;
        }
        long splitTime = player.getCurrentPosition4();

        if (canExport(clip, splitTime)) {
            CopiedState copy = new CopiedState(clip);

            segment = thumbnailCache.split(copy, splitTime);
            if (segment != null) {

                EventBus.getDefault().post(new ClipSplitEvent(currentIndex, copy));

                playSegment(segment);

                ActionDispatcher2.getInstance().dispatch(ActionType2.SPLIT);
            }

        } else {
            ToastUtils.show(appContext, appContext.getResources().getString(StringIds2.splitFailed), 0);
        }
    }

    /**
     * Finds the timeline items under the clip's start and under its last microsecond, end minus 1.
     * Returns {0, start of the first item, timeline duration, end of the last item}, or null when
     * the current index is outside the timeline.
     */
    public long[] segmentBounds(int clipIndex) {
        ClipInfo clip = this.playQueue.get(clipIndex);
        MediaItem startClip = timeline.findItemAt(clip.getTimelineStart());
        MediaItem endClip = timeline.findLastItemAt(clip.getTimelineEnd() - 1);
        int currentIndex = currentIndexValue();
        int startIndex = timeline.indexOfItem(startClip);
        int endIndex = timeline.indexOfItem(endClip);
        Logger3.debug(TAG9, StringDecoder2.decode("", "") + currentIndex + StringDecoder2.decode("", "") + startIndex + StringDecoder2.decode("", "") + endIndex);
        if (currentIndex >= 0 && currentIndex < timeline.size()) {
            long timelineDuration = timeline.getTotalDuration();
            long fullStart = timeline.getStartTime(startIndex);
            long fullEnd = timeline.getEndTime(endIndex);
            // No item under the clip's end: if at least 1,000,000 µs of timeline remain after the
            // clip start, the end is the timeline's end. Otherwise both the end and the duration
            // become the clip's end. Example: total 10,000,000, start 9,500,000, so 500,000 remain
            // and the clip end is used.
            if (endIndex < 0) {
                long remaining = timelineDuration - clip.getTimelineStart();
                long minStart = TimeUnit.SECONDS.toMicros(1);
                if (remaining >= minStart) {
                    fullEnd = timelineDuration;
                } else {
                    fullEnd = clip.getTimelineEnd();
                    timelineDuration = clip.getTimelineEnd();
                }
            }
            return new long[]{0L, fullStart, timelineDuration, fullEnd};
        }
        Logger3.debug(TAG9, StringDecoder2.decode("", "") + currentIndex);
        return null;
    }

    public void refreshAll() {
        seekToCurrent();
        syncPosition();
    }

    public void syncPosition() {
        long index = currentPosition();
        updateControls(index);
    }

    /**
     * Pauses, then saves the player position and 0 in a bundle for the host and drops the
     * selection.
     */
    public void pausePlayer2() {
        PlayerController2 player = this.player;
        if (player != null) {
            player.pause();
        }
        Bundle data = BundleBuilder.create()
                .putLong(StringDecoder2.decode("", ""), PlaybackPresenter.this.player.getCurrentPosition4())
                .putInt(StringDecoder2.decode("", ""), 0)
                .getBundle();
        playQueue.clearSelection();
        host.onSaveState(data);
    }

    public void handlePermissionResult() {
    }

    /**
     * Removes the selected clip. The player is paused, the clip is taken out of the player and the
     * queue, and playback is put back at the saved position. DELETE is reported last. Nothing
     * happens when editing is disabled, nothing is selected, or the skip check in
     * shouldSkipPlayback holds.
     */
    public void openTrim() {
        logStatus();
        if (shouldSkipPlayback()) {
            return;
        }
        long savedPosition;
        CopiedState clip;

        savedPosition = player.getCurrentPosition4();
        int currentIndex = playQueue.getSelectedIndex();
        clip = playQueue.get(currentIndex);
        if (!PlaybackPresenter.this.enabled || clip == null) {
            Logger3.debug(TAG9, StringDecoder2.decode("", ""));
            return;
        }
        PlaybackPresenter.this.player.pause();
        PlaybackPresenter.this.player.removeClip(clip);
        // An index of -1 is passed together with the position saved before the removal.
        PlaybackPresenter.this.player.seekTo(-1, savedPosition, true);
        playQueue.removeAt(currentIndex);
        syncPosition();

        ActionDispatcher2.getInstance().dispatch(ActionType2.DELETE);
    }

    /**
     * Always returns true, and on each call also shows the host and calls its onStart2;
     * finishEditing relies on this side effect.
     */
    @Override
    public boolean isGestureEnabled() {
        PlaybackPresenter.this.host.setUserVisible(true);
        PlaybackPresenter.this.host.onStart2();
        return true;
    }


    /** The music panel's toolbar: 2 plays, 3 pauses, 0 stops at the selected music's start, 1 mutes or unmutes it. */
    public void onToolbarAction(int action) {
        CopiedState clip = playQueue.getSelected();
        if (action == 2) {
            player.start();
        } else if (action == 3) {
            pausePlayer();
        } else if (action == 0) {
            pausePlayer();
            long start = clip != null ? clip.getTimelineStart() : 0L;
            seekToPosition(start, true, true);
            host.setCurrentPosition(start);
        } else if (action == 1 && clip != null) {
            if (clip.getVolume() > 0f) {
                volumeBeforeMute = clip.getVolume();
                clip.setVolume(0f);
            } else {
                clip.setVolume(volumeBeforeMute);
            }
            player.setDataSource(clip);
            playQueue.notifyChanged();
            ActionDispatcher2.getInstance().dispatch(ActionType2.UPDATE);
            player.reset();
        }
    }

    public void finishEditing() {
        isGestureEnabled();
    }

    public void setDragging(boolean dragging) {
        setSeeking(dragging);
    }

    public void resetState() {
        playQueue.clearSelection();
    }

    public void pauseVideo() {
        pausePlayer();
    }

    public long getTotalDuration() {
        return getDuration();
    }

    public void seekToCurrent() {
        long current = PlaybackPresenter.this.player.getCurrentPosition4();
        applyPosition(current);
    }

    /**
     * The parameters are not used. The selected clip, if any, is re-sent to the player and MOVE is
     * reported; the player is always reset and the view refreshed.
     */
    public void onClipChanged(ClipInfo prevClip, ClipInfo currentClip, int startUs, boolean seekTo) {
        CopiedState clip = playQueue.getSelected();
        if (clip != null) {
            player.setDataSource(clip);
            playQueue.notifyChanged();
            ActionDispatcher2.getInstance().dispatch(ActionType2.MOVE);
        }
        player.reset();
        syncControls();
        host.requestRender();
    }

    /**
     * Duplicates the selected clip and adds the copy through playSegment. The duplicate is dropped
     * when trimStart finds a queued clip at its start.
     */
    public void openSpeed() {
        CopiedState clip = playQueue.getSelected();
        if (clip == null) {
            return;
        }
        CopiedState segment = thumbnailCache.duplicate(clip);
        if (trimStart(segment)) {
            Logger3.debug(TAG9, StringDecoder2.decode("", ""));
            return;
        }
        if (segment != null) {
            playSegment(segment);
            ActionDispatcher2.getInstance().dispatch(ActionType2.DUPLICATE);
        }
    }

    /**
     * Code 3 ends a seek that is in progress. Code 2, outside a seek, refreshes the menu and the
     * controls from the player position.
     */
    @Override
    public void onFrame(int what, int arg1, int arg2, int arg3) {
        super.onFrame(what, arg1, arg2, arg3);
        if (what == 3) {
            if (seeking) {
                PlaybackPresenter.this.setSeeking(false);
            }
        } else if (what == 2 && !seeking) {
            seekToCurrent();
            syncPosition();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(StringDecoder2.decode("", ""), playQueue.getSelectedIndex());
    }

    /**
     * Only audio clips are handled. The viewport is reset only when a trim bound changed, but the
     * clip is always re-sent to the player and TRIM is reported.
     */
    public void updateSegment(ClipInfo clipInfo, int startUs, int endUs) {
        if (!(clipInfo instanceof AudioClip)) {
            return;
        }

        AudioClip audio = (AudioClip) clipInfo;
        if (audio.getTrimStart() != startUs || audio.getTrimEnd() != endUs) {
            player.setViewport(audio, startUs, endUs);
        }
        player.setDataSource(audio);
        ActionDispatcher2.getInstance().dispatch(ActionType2.TRIM);
        syncPosition();
    }
}
