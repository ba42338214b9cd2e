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
    private static final long SEEK_STEP_MICROS = (long) (TimeUnit.SECONDS.toMicros(1) * 0.01f);

    private final ClipSplitter thumbnailCache;
    private long startPosition;
    private boolean enabled = true;
    private int retryCount = 0;
    private boolean active = true;
    private final ClipListenerAdapter playerListener = new ClipListenerAdapter() {
        @Override
        public void onItemSelected(ClipInfo clip) {
            super.onItemSelected(clip);
            updateState(PlaybackPresenter.this);
            seekToCurrent();
        }

        @Override
        public void onItemAdded(ClipInfo clip) {
            super.onItemAdded(clip);
            if (isActive(PlaybackPresenter.this)) {
                refreshControls(PlaybackPresenter.this);
            }
            syncPosition();
            updateState(PlaybackPresenter.this);
            requestRender();
        }

        @Override
        public void onItemChanged(ClipInfo clip) {
            super.onItemChanged(clip);
            syncPosition();
            updateState(PlaybackPresenter.this);
            requestRender();
        }

        @Override
        public void onItemRemoved(ClipInfo clip) {
            super.onItemRemoved(clip);
            if (isActive(PlaybackPresenter.this)) {
                handleStopped(PlaybackPresenter.this);
            }
            syncPosition();
            updateState(PlaybackPresenter.this);
            requestRender();
        }

        @Override
        public void onItemMoved(ClipInfo clip, int i, int i2, int i3, int i4) {
            super.onItemMoved(clip, i, i2, i3, i4);
            requestRender();
        }
    };

    public PlaybackPresenter(PresenterView2 view) {
        super(view);
        SegmentManager segmentManager = new SegmentManager(appContext);
        thumbnailCache = new ClipSplitter(appContext);
        clipManager.setSegmentManager(segmentManager);
    }

    private void applyPosition(long value) {
        boolean inSegment = isWithinSegment(clipManager.getSelectedClip(), value);
        host.setSplitEnabled(inSegment);
    }

    private void applyRange(long value, long requestedPosition, boolean isStart) {
        ClipInfo clip = clipManager.getSelectedClip();
        if (clip != null) {
            long start = clip.getTimelineStart();
            long end = clip.getTimelineEnd();
            if (isStart) {
                start = value;
            } else {
                end = value;
            }
            boolean inRange = isBetween(start, end, requestedPosition);
            host.setSplitEnabled(inRange);
        }
    }

    // Keeps the position one step inside the clip bounds; both checks use the original position
    private long clampToRange(CopiedState clip, long position) {
        long start = clip.getTimelineStart();
        long end = clip.getTimelineEnd();

        long clamped = position <= start ? start + SEEK_STEP_MICROS : position;
        return position >= end ? end - SEEK_STEP_MICROS : clamped;
    }

    private long stepPosition(long position, boolean increase) {
        long step = (long) (TimeUnit.SECONDS.toMicros(1) * 0.01f);
        long next = increase ? position + step : position - step;
        return Math.max(0L, Math.min(next, mediaClipManager.getTotalDuration()));
    }

    static boolean isActive(PlaybackPresenter presenter) {
        return presenter.active;
    }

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

    private boolean canExport(CopiedState clip, long position) {
        CopiedState copy = new CopiedState(clip);
        AudioClip audio = thumbnailCache.split(copy, position);
        return isInsideMargin(clip, position) && audio != null && audio.getDuration() >= 100000L;
    }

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
        return clipManager.getSelectedClip() != null;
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

    private void seekWithCallback(CopiedState segment, ResultCallback4<FrameRecord> callback) {

        FrameRecord result = toPosition(segment);
        Logger3.debug(TAG9, StringDecoder2.decode("", "") + result);
        if (result.index != currentIndexValue() || result.startUs != player.getCurrentPosition4() || result.startUs != playheadPosition()) {

            setAnimating(true);
            seekToClip(result.index, result.startUs, true, true);
            host.scrollToPosition(result.index, result.startUs, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setAnimating(false);
                    callback.accept(result);
                }
            });
        } else {
            callback.accept(result);
        }
    }

    private void playSegment(CopiedState clip) {
        long position;
        boolean inSegment;
        clipManager.addClip(clip);
        clipManager.clearSelection();
        player.addClip(clip);
        refreshTimeline();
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
        return !host.isFragmentShown(VideoEditFragment.class) || host.isFragmentShown(AudioCutFragment.class);
    }

    private FrameRecord toPosition(CopiedState segment) {
        long totalDuration = mediaClipManager.getTotalDuration();
        long seekTime = player.getCurrentPosition4();
        if (segment.getTimelineStart() > totalDuration) {
            seekTime = totalDuration;
        } else {
            seekTime = clampToRange(segment, seekTime);
            seekTime = snapToEdge(segment, seekTime);
        }
        seekTime = Math.min(seekTime, totalDuration);

        return locateTime(seekTime);
    }

    private void logStatus() {
        if (!host.isFragmentShown(VideoEditFragment.class)) {
            Logger3.debug(TAG9, StringDecoder2.decode("", ""));
        }
        if (host.isFragmentShown(AudioCutFragment.class)) {
            Logger3.debug(TAG9, StringDecoder2.decode("", ""));
        }
    }

    private boolean trimStart(CopiedState clip) {
        if (clip == null) {
            return false;
        }
        long delta = TimeUnit.MILLISECONDS.toMicros(1) / 10;
        long result = clip.getTimelineStart() + delta;
        clipManager.setSeekPosition(result);
        return clipManager.isClipAtPosition(clip);
    }

    private void stopAtStart() {
        if (clipManager.getClipCount() == 1) {
            host.showClipControls();
        }
    }

    private void restoreState(Bundle state) {
        if (hasSavedFlag(state)) {
            PlaybackPresenter.this.host.showClipControls();
        } else if (clipManager.getClipCount() <= 0) {
            PlaybackPresenter.this.host.setControlsVisible(false);
        }
    }

    private void resumeIfStopped() {
        if (clipManager.getClipCount() <= 0) {
            PlaybackPresenter.this.host.onClipsEmpty();
        }
    }

    private long currentPosition() {
        long index = 0;
        PlaybackController ctrl = PlaybackPresenter.this.host.getPlaybackPosition();
        if (ctrl != null) {
            index = PlaybackPresenter.this.mediaClipManager.getClipOffset(ctrl.clipIndex);
            return index + ctrl.offset;
        }
        return PlaybackPresenter.this.player.getCurrentPosition4();
    }

    private long positionOfIndex(int index, long offset) {
        return PlaybackPresenter.this.mediaClipManager.getClipOffset(index) + offset;
    }

    private long playheadPosition() {
        long request = PlaybackPresenter.this.player.getCurrentPosition4();
        if (PlaybackPresenter.this.player.isReady()) {
            PlaybackController ctrl = PlaybackPresenter.this.host.getPlaybackPosition();
            if (ctrl != null) {
                request = PlaybackPresenter.this.toTimelinePosition(ctrl.clipIndex, ctrl.offset);
            }
        }

        return request;
    }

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
        PlaybackPresenter.this.clipManager.selectClip(clip);
    }

    private void finishSeek(CopiedState segment, FrameRecord record) {
        clipManager.selectClip(segment);
        host.setPlayheadTime(record.startUs);
    }

    private void finishJump(FrameRecord record) {
        syncControls();
        host.notifyClipsChanged();
    }

    private void updateControls(long index) {
        boolean playable = isPositionValid(index);
        boolean editable = hasSource();
        host.updateEditButtons(playable, editable);
    }

    private void updateListControls(List<ClipInfo> segments) {
        boolean hasBlock = isListValid(segments);
        boolean hasSegments = hasSource();
        host.updateEditButtons(hasBlock, hasSegments);
    }

    private void syncControls() {
        CopiedState clip = clipManager.getSelectedClip();
        long playhead = player.getCurrentPosition4();
        boolean split = isWithinSegment(clip, playhead);
        boolean playable = isPositionValid(playhead);
        host.updateClipButtons(clip != null, split, playable);
    }

    public void saveClip() {
        if (PlaybackPresenter.this.player != null) {
            PlaybackPresenter.this.player.pause();
        }
        clipManager.clearSelection();
        Bundle bundle = BundleBuilder.create()
                .getBundle();
        host.openSaveScreen(bundle, hasExportedFiles());
    }

    public void nudgePosition(long position, boolean a, boolean b, boolean forward) {
        long duration = position;
        applyRange(stepPosition(duration, forward), startPosition, forward);
    }

    public void shareClip() {
        int currentIndex = clipManager.getSelectedIndex();
        Bundle bundle = BundleBuilder.create()
                .putInt(StringDecoder2.decode("", ""), currentIndex)
                .getBundle();
        PlaybackPresenter.this.stopPlayer();
        host.openClipScreen(bundle);
    }

    public void seekByIndex(int currentIndex, long value) {
        applyPosition(positionOfIndex(currentIndex, value));
    }

    @Override
    public String getTag() {
        return TAG9;
    }

    @Override
    public void onStart() {
        super.onStart();
        clipManager.clearSelection();
        clipManager.removeListener(playerListener);
        EventBus.getDefault().post(new PresenterReleasedEvent());
    }

    public void jumpToSegment(int clipIndex) {
        setAnimating(false);
        CopiedState segment = clipManager.getClip(clipIndex);

        if (segment != null) {
            clipManager.selectClip(segment);
            seekWithCallback(segment, result -> {
                PlaybackPresenter.this.finishJump(result);
            });
        }
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle state, Bundle args) {
        super.onCreateWithIntent(intent, state, args);
        syncPosition();
        syncControls();
        restoreState(state);
        clipManager.addListener(playerListener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onSeek(long value) {
        super.onSeek(value);
        if (!seeking && !player.isReady()) {
            applyPosition(value);
            updateControls(value);
        }
    }

    public void onTrimChanged(int index) {
        setAnimating(false);
        clipManager.clearSelection();
        syncControls();
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        int clipIndex = state.getInt(StringDecoder2.decode("", ""), -1);
        clipManager.setSelectedIndex(clipIndex);
    }

    public void removeSegment(int clipIndex) {
        CopiedState segment = clipManager.getClip(clipIndex);

        if (segment != null) {

            player.setDataSource(segment);
            refreshTimeline();
            ActionDispatcher2.getInstance().dispatch(ActionType2.UPDATE);
            requestRender();
        }
    }


    public void applyEdits(List<ClipInfo> clips, long value) {
        updateProgress(value);
        updateListControls(clips);


        applyPosition(value);
    }

    @Override
    public void pauseForSeek() {
        super.pauseForSeek();
        startPosition = player.getCurrentPosition4();
    }

    @Override
    public void onSeekFinished(long position) {
        super.onSeekFinished(position);
        applyPosition(position);
    }

    public void stopPlayback() {
        PlaybackPresenter.this.stopPlayer();
        clipManager.clearSelection();
    }

    public void splitSegment() {
        CopiedState clip;
        CopiedState segment;
        clip = clipManager.getSelectedClip();
        int currentIndex = clipManager.getSelectedIndex();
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

    public long[] segmentBounds(int clipIndex) {
        ClipInfo clip = this.clipManager.getClip(clipIndex);
        TimelineClip startClip = mediaClipManager.findClipAt(clip.getTimelineStart());
        TimelineClip endClip = mediaClipManager.findClipEndingAt(clip.getTimelineEnd() - 1);
        int currentIndex = currentIndexValue();
        int startIndex = mediaClipManager.indexOf(startClip);
        int endIndex = mediaClipManager.indexOf(endClip);
        Logger3.debug(TAG9, StringDecoder2.decode("", "") + currentIndex + StringDecoder2.decode("", "") + startIndex + StringDecoder2.decode("", "") + endIndex);
        if (currentIndex >= 0 && currentIndex < mediaClipManager.getClipCount()) {
            long timelineDuration = mediaClipManager.getTotalDuration();
            long fullStart = mediaClipManager.getClipStart(startIndex);
            long fullEnd = mediaClipManager.getClipEnd(endIndex);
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

    public void pausePlayer2() {
        PlayerController2 player = this.player;
        if (player != null) {
            player.pause();
        }
        Bundle data = BundleBuilder.create()
                .putLong(StringDecoder2.decode("", ""), PlaybackPresenter.this.player.getCurrentPosition4())
                .putInt(StringDecoder2.decode("", ""), 0)
                .getBundle();
        clipManager.clearSelection();
        host.openPreview(data);
    }

    public void noop() {
    }

    public void deleteCurrent() {
        logStatus();
        if (shouldSkipPlayback()) {
            return;
        }
        long savedPosition;
        CopiedState clip;

        savedPosition = player.getCurrentPosition4();
        int currentIndex = clipManager.getSelectedIndex();
        clip = clipManager.getClip(currentIndex);
        if (!PlaybackPresenter.this.enabled || clip == null) {
            Logger3.debug(TAG9, StringDecoder2.decode("", ""));
            return;
        }
        PlaybackPresenter.this.player.pause();
        PlaybackPresenter.this.player.removeClip(clip);
        PlaybackPresenter.this.player.seekTo(-1, savedPosition, true);
        clipManager.removeClip(currentIndex);
        syncPosition();

        ActionDispatcher2.getInstance().dispatch(ActionType2.DELETE);
    }

    @Override
    public boolean isGestureEnabled() {
        PlaybackPresenter.this.host.setLeaving(true);
        PlaybackPresenter.this.host.finishEditing();
        return true;
    }


    public void seekToCurrent() {
        long current = PlaybackPresenter.this.player.getCurrentPosition4();
        applyPosition(current);
    }

    public void onClipChanged(ClipInfo prevClip, ClipInfo currentClip, int startUs, boolean seekTo) {
        CopiedState clip = clipManager.getSelectedClip();
        if (clip != null) {
            player.setDataSource(clip);
            refreshTimeline();
            ActionDispatcher2.getInstance().dispatch(ActionType2.MOVE);
        }
        requestRender();
        syncControls();
        host.notifyClipsChanged();
    }

    public void cutSegment() {
        CopiedState clip = clipManager.getSelectedClip();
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

    @Override
    public void onFrame(int what, int arg1, int arg2, int arg3) {
        super.onFrame(what, arg1, arg2, arg3);
        if (what == 3) {
            if (seeking) {
                PlaybackPresenter.this.setAnimating(false);
            }
        } else if (what == 2 && !seeking) {
            seekToCurrent();
            syncPosition();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(StringDecoder2.decode("", ""), clipManager.getSelectedIndex());
    }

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
