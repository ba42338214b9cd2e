/*
 * Drives a timeline editing screen for overlay items (text items, image layers and image stickers)
 * placed over a video, with all times in microseconds. Playhead moves arrive through onSeek,
 * seekToTime, seekClamped and moveCursor, and each one pushes seek, navigation, toolbar and cursor
 * flags to the host view. Edit actions such as split, copy, trim and split-edit share one path:
 * seekToClipThen moves the player into the item's span, waits for the host's scroll animation,
 * then runs a callback. State shared between calls includes the selection held by stickerPager,
 * the editable flag cleared while some of those seeks run, lastPosition saved by pauseForSeek for
 * moveCursor, and selectionRange saved by captureClipRange for onTrackItemClicked.
 */
package unnamed;

import com.milelia.screenrecorder.gui.graphicsitems.ItemUtils;
import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;
import com.milelia.screenrecorder.video.fragment.video.StickerPagerFragment;
import com.milelia.screenrecorder.video.fragment.video.TimelineEditFragment2;
import com.milelia.screenrecorder.video.fragment.video.VideoInputFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimelinePresenter2 extends TimelinePresenter<TimelineView> {
    /**
     * One second is 1,000,000 µs, and times 0.01f that gives 10,000 µs (10 ms). This is the small
     * step used to pull a time strictly inside an item's span and to nudge the cursor.
     */
    private static final long NUDGE_MICROS = (long) (TimeUnit.SECONDS.toMicros(1) * 0.01f);
    /**
     * Playhead saved by pauseForSeek. moveCursor passes it to refreshForRange as the time tested
     * against the range.
     */
    private long lastPosition;
    /**
     * Returned as this presenter's tag by getTag.
     */
    private final String title = StringDecoder2.decode("", "");
    private final ClipFactory clipFactory;
    /**
     * Span of the item last captured by captureClipRange. Until a capture happens the lower bound
     * is 0, so onTrackItemClicked measures its shift from the start of the timeline.
     */
    private Range2<Long> selectionRange = new Range2<>(0L, Long.MAX_VALUE);
    /**
     * Cleared by beginSplitEdit and beginTrimAt before their seek starts. beginSplitEdit's
     * callback sets it back, and setEditable can set it from outside. While it is false,
     * tryEditClip does nothing.
     */
    private boolean editable = true;
    /**
     * Registered in onCreateWithIntent and unregistered in onStart. Additions and replacements
     * refresh the toolbar and cursor state, while removals, replacements and trims redraw the
     * items.
     */
    private final ClipListener mediaListener = new ClipListener() {
        @Override
        public void onClipAdded(ClipInfo clip) {
            super.onClipAdded(clip);
            refreshAllState();
        }

        @Override
        public void onClipRemoved(ClipInfo clip) {
            super.onClipRemoved(clip);
            refreshItems();
        }

        @Override
        public void onClipReplaced(ClipInfo clip) {
            super.onClipReplaced(clip);
            refreshAllState();
            refreshItems();
        }

        @Override
        public void onClipTrimmed(ClipInfo clip, int index, int arg3, int arg4, int arg5) {
            super.onClipTrimmed(clip, index, arg3, arg4, arg5);
            refreshItems();
        }
    };

    /**
     * Java runs the field initializers, including stickerPager and renderer declared at the end,
     * after super(host) returns and before this body. That is why stickerPager can already be used
     * here.
     */
    public TimelinePresenter2(TimelineView host) {
        super(host);
        GraphicsItemAdapter stickerAdapter = new GraphicsItemAdapter(appContext);
        clipFactory = new ClipFactory(appContext);
        stickerPager.getDataSource().setSource(stickerAdapter);
    }

    /**
     * Package-level static accessors that let other code reach this presenter's private state and
     * methods.
     */
    static void setEditable(TimelinePresenter2 presenter2, boolean flag) {
        presenter2.editable = flag;
    }

    static void refreshState(TimelinePresenter2 presenter2) {
        presenter2.refreshAllState();
    }

    static Bundle buildOptionsBundle(TimelinePresenter2 presenter2, boolean flag) {
        return presenter2.buildTrackBundle(flag);
    }

    private boolean isWithin(long start, long end, long time) {
        return time >= start && time <= end;
    }

    /**
     * A negative time means "use the renderer's current position". The host gets two flags:
     * whether the selected item's span contains the time, and whether that item has no keyframe
     * there.
     */
    private void refreshCursorFlags(long time) {
        if (time < 0) {
            time = renderer.getCurrentPosition();
        }
        GraphicItem selected = stickerPager.getSelectedItem();
        boolean inClip = isClipAt(selected, time);
        boolean noKey = hasNoKeyframeAt(selected, time);
        host.setCursorState(inClip, noKey);
    }

    /**
     * Same as refreshCursorFlags, but the first flag tests an explicit range instead of the
     * selected item's span.
     */
    private void refreshRangeFlags(long start, long end, long time) {
        if (time < 0) {
            time = renderer.getCurrentPosition();
        }
        GraphicItem selected = stickerPager.getSelectedItem();
        boolean inRange = isWithin(start, end, time);
        boolean noKey = hasNoKeyframeAt(selected, time);
        host.setCursorState(inRange, noKey);
    }

    /**
     * With no overlays, the toolbar is hidden with all flags false and navigation is left as it
     * was. Otherwise a single playhead reading feeds all three updates, so they agree with each
     * other.
     */
    private void refreshAllState() {
        if (getTotalClipCount() <= 0) {
            host.setToolbarVisible(false);
            host.setToolbarState(false, false, false);
            return;
        }
        long playhead = renderer.getCurrentPosition();
        updateNavigation(playhead);
        updateClipToolbar(playhead);
        refreshCursorFlags(playhead);
    }

    /**
     * Toolbar and keyframe controls get the same selection, watermark and photo tests. Only the
     * keyframe controls also learn whether the playhead lies inside the selected item.
     */
    private void updateClipToolbar(long time) {
        GraphicItem selected = stickerPager.getSelectedItem();
        boolean hasClip = selected != null;
        boolean contains = containsTime(selected, time);
        host.setToolbarState(hasClip, ItemUtils.isWatermarkItem(selected), ItemUtils.isPhotoItem(selected));
        host.setKeyframeControls(hasClip, contains, ItemUtils.isWatermarkItem(selected), ItemUtils.isPhotoItem(selected));
    }

    /**
     * Seeking is enabled only while the selected item spans the time. Navigation is enabled while
     * the time is at least 100 ms before the end of the timeline.
     */
    private void updateNavigation(long time) {
        boolean contains = containsTime(stickerPager.getSelectedItem(), time);
        boolean beforeEnd = isBeforeEnd(time);
        host.setSeekEnabled(contains);
        host.setNavigationEnabled(beforeEnd);
    }

    /**
     * Called from moveCursor with start set to the nudged target and end set to lastPosition.
     * Example: item 2,000,000–5,000,000 and target 3,000,000 with lastPosition 3,500,000. Going
     * forward, the range is 3,000,000–5,000,000, which contains 3,500,000, so seeking is enabled.
     * Going backward, the range is 2,000,000–3,000,000, so seeking is disabled.
     */
    private void refreshForRange(long start, long end, boolean fromStart) {
        ClipInfo clip = stickerPager.getSelectedItem();
        if (clip == null) {
            return;
        }
        long clipStart = clip.getTimelineStart();
        long clipEnd = clip.getTimelineEnd();
        // Moving forward checks from the new position to the clip end, otherwise from the clip start to it
        long rangeStart = fromStart ? start : clipStart;
        long rangeEnd = fromStart ? clipEnd : start;
        boolean insideClip = isWithin(rangeStart, rangeEnd, end);
        boolean beforeEnd = isBeforeEnd(end);
        host.setSeekEnabled(insideClip);
        host.setNavigationEnabled(beforeEnd);
        refreshRangeFlags(rangeStart, rangeEnd, end);
    }

    /**
     * Example with span 1,000,000–2,000,000: a time of 500,000 becomes 1,010,000, a time of
     * 2,500,000 becomes 1,990,000, and times strictly inside are returned unchanged.
     */
    private long clampToClipBounds(GraphicItem item, long time) {
        long start = item.getTimelineStart();
        long end = item.getTimelineEnd();
        long clamped = time;
        if (clamped <= start) {
            clamped = start + NUDGE_MICROS;
        }
        if (time >= end) {
            clamped = end - NUDGE_MICROS;
        }
        return clamped;
    }

    /**
     * Uses the same 10,000 µs step as NUDGE_MICROS, and the result is held within 0 and the total
     * duration. Example: position 5,000 moved backward gives -5,000, which becomes 0.
     */
    private long nudgePosition(long position, boolean forward) {
        long delta = (long) (TimeUnit.SECONDS.toMicros(1) * 0.01f);
        long shifted = delta;
        long result = forward ? position + shifted : position - shifted;
        return Math.max(0, Math.min(result, timeline.getTotalDuration()));
    }

    /**
     * Only times on an edge or up to 10,000 µs outside it are moved inside, and the end edge is
     * checked first. Example with end 2,000,000: a time of 2,005,000 becomes 1,990,000. The result
     * is never negative.
     */
    private long snapToEdges(GraphicItem item, long time) {
        long start = item.getTimelineStart();
        long end = item.getTimelineEnd();
        long result = time;
        if (result <= end + NUDGE_MICROS && result >= end) {
            result = end - NUDGE_MICROS;
        } else if (result >= start - NUDGE_MICROS && result <= start) {
            result = start + NUDGE_MICROS;
        }
        return Math.max(0, result);
    }

    /**
     * Adds a keyframe at the playhead only when the sticker already has keyframes and none of them
     * sits at that time. A sticker without keyframes is left without any.
     */
    private void ensureKeyframeAtNow(BaseSticker sticker) {
        long time = renderer.getCurrentPosition();
        List<Keyframe2> keyframes = sticker.getKeyframesAt(time);
        if (sticker.getKeyframes().size() > 0 && (keyframes == null || keyframes.isEmpty())) {
            sticker.addKeyframe(time);
        }
    }

    /**
     * Five false flags plus the current playhead, passed by openEditorPanel to the editor panel.
     */
    private Bundle buildEmptyBundle() {
        BundleBuilder bundle = BundleBuilder.create();
        String key = StringDecoder2.decode("", "");
        return bundle.putBoolean(key, false)
                .putBoolean(StringDecoder2.decode("", ""), false)
                .putBoolean(StringDecoder2.decode("", ""), false)
                .putBoolean(StringDecoder2.decode("", ""), false)
                .putBoolean(StringDecoder2.decode("", ""), false)
                .putLong(StringDecoder2.decode("", ""), renderer.getCurrentPosition())
                .getBundle();
    }

    /**
     * Same layout as buildEmptyBundle plus one more flag taken from toggle. openTrimPanel passes
     * true, while openSettingsAfterSeek and beginSplitEdit pass false.
     */
    private Bundle buildTrackBundle(boolean toggle) {
        BundleBuilder bundle = BundleBuilder.create();
        String key = StringDecoder2.decode("", "");
        return bundle.putBoolean(key, false)
                .putBoolean(StringDecoder2.decode("", ""), false)
                .putBoolean(StringDecoder2.decode("", ""), false)
                .putBoolean(StringDecoder2.decode("", ""), false)
                .putBoolean(StringDecoder2.decode("", ""), false)
                .putBoolean(StringDecoder2.decode("", ""), toggle)
                .putLong(StringDecoder2.decode("", ""), renderer.getCurrentPosition())
                .getBundle();
    }

    /**
     * 100,000 µs is 100 ms. Example: with a total of 10,000,000, times up to 9,900,000 count as
     * before the end.
     */
    private boolean isBeforeEnd(long time) {
        return time <= timeline.getTotalDuration() - 100_000L;
    }

    /**
     * A null item gives false. A null keyframe list gives true whatever the time. An empty list
     * gives true only when the time lies inside the item's span, with both ends counted.
     */
    private boolean hasNoKeyframeAt(GraphicItem item, long time) {
        if (item == null) {
            return false;
        }
        List<Keyframe2> keyframes = item.getKeyframesAt(time);
        return keyframes == null || (keyframes.isEmpty() && isWithin(item.getTimelineStart(), item.getTimelineEnd(), time));
    }

    /**
     * Both span ends are inclusive, so a time equal to the item's end still counts as inside.
     */
    private boolean isClipAt(GraphicItem item, long time) {
        return item != null && isWithin(item.getTimelineStart(), item.getTimelineEnd(), time);
    }

    /**
     * Strict test with a 100 ms margin on each side. An item spanning 1,000,000–2,000,000 accepts
     * 1,100,001 up to 1,899,999. Items shorter than 200 ms never pass, so splitAtPlayhead shows
     * its toast for them.
     */
    private boolean isWellInside(GraphicItem item, long time) {
        return item != null && time > item.getTimelineStart() + 100_000L && time < item.getTimelineEnd() - 100_000L;
    }

    /**
     * Same inclusive test as isClipAt. It is used for the seek and toolbar flags.
     */
    private boolean containsTime(GraphicItem item, long time) {
        return item != null && time >= item.getTimelineStart() && time <= item.getTimelineEnd();
    }

    /**
     * If the target segment or either playhead reading differs from the target start, seeking is
     * set for the duration of the seek, which makes onSeek skip its flag updates. The callback
     * then runs when the host's animation ends. Otherwise the callback runs at once, on the
     * caller's thread.
     */
    private void seekToClipThen(GraphicItem item, final ResultCallback4<FrameRecord> callback) {
        final FrameRecord target = resolveSeekTarget(item);
        if (target.index != currentIndexValue()
                || target.startUs != renderer.getCurrentPosition()
                || target.startUs != currentPlayhead()) {
            setSeeking(true);
            seekTo(target.index, target.startUs, true, true);
            host.animateClipPosition(target.index, target.startUs, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setSeeking(false);
                    callback.accept(target);
                }
            });
        } else {
            callback.accept(target);
        }
    }

    /**
     * Without animation, the item is offset by 5,5 before being added. The selection is cleared
     * and later set to the new item. If the live playhead already lies in the item, selection is
     * posted to the main handler. Otherwise the player first seeks into the item and the shown
     * time is updated from the record's endUs. The pulse animation drives the item's scale while
     * it runs.
     */
    private void insertClip(GraphicItem item, boolean animate) {
        if (!animate) {
            item.translate(5.0f, 5.0f);
        }
        stickerPager.addItem(item);
        stickerPager.clearSelection();
        long playhead = currentPlayhead();
        if (playhead >= item.getTimelineStart() && playhead <= item.getTimelineEnd()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stickerPager.selectItem(item);
                    renderer.reset();
                }
            });
        } else {
            seekToClipThen(item, new ResultCallback4<FrameRecord>() {
                @Override
                public void accept(FrameRecord input) {
                    stickerPager.selectItem(item);
                    ((TimelineView) host).updateCurrentTime(input.endUs);
                    renderer.reset();
                }
            });
        }
        MediaFileUtils.startPulseAnimation(animator -> applyAnimatedValue(item, animator));
    }

    /**
     * Editing is locked unless the timeline edit fragment is shown and neither the sticker pager
     * nor the video input fragment is shown.
     */
    private boolean isEditLocked() {
        return !host.isFragmentShown(TimelineEditFragment2.class)
                || host.isFragmentShown(StickerPagerFragment.class)
                || host.isFragmentShown(VideoInputFragment.class);
    }

    /**
     * An item starting past the timeline's end targets the total duration. Otherwise the current
     * position is first clamped inside the item, then snapped away from its edges, and capped at
     * the total before resolveSegment maps it.
     */
    private FrameRecord resolveSeekTarget(GraphicItem item) {
        long playhead;
        if (item.getTimelineStart() > timeline.getTotalDuration()) {
            playhead = timeline.getTotalDuration();
        } else {
            playhead = clampToClipBounds(item, renderer.getCurrentPosition());
            playhead = snapToEdges(item, playhead);
        }
        return resolveSegment(Math.min(playhead, timeline.getTotalDuration()));
    }

    private int getTotalClipCount() {
        return stickerPager.countOverlays();
    }

    /**
     * Converts a time within segment index to a timeline time by adding that segment's offset.
     */
    private long toAbsoluteTime(int index, long timeWithinIndex) {
        return timeline.getSegmentOffset(index) + timeWithinIndex;
    }

    /**
     * While playing, the playback controller's track index and position are converted to a
     * timeline position. When the player is paused or the host has no controller, the renderer's
     * position is used.
     */
    private long currentPlayhead() {
        long playhead = renderer.getCurrentPosition();
        if (renderer.isPlaying()) {
            PlaybackController controller = host.getPlaybackController();
            if (controller != null) {
                playhead = getGlobalPosition(controller.trackIndex, controller.position);
            }
        }
        return playhead;
    }

    /**
     * The animator must produce Float values, since the cast fails on any other type. Each frame
     * sets the scale and redraws the host.
     */
    private void applyAnimatedValue(GraphicItem item, ValueAnimator animator) {
        item.setScale((Float) animator.getAnimatedValue());
        host.refreshView();
    }

    /**
     * Called by beginTrimAt once its seek finishes. It swaps the edit fragment for the trim panel,
     * with the bundle flag false.
     */
    private void openSettingsAfterSeek(FrameRecord record) {
        host.hideFragment(TimelineEditFragment2.class);
        host.showTrimPanel(buildTrackBundle(false));
    }

    /**
     * Only BaseSticker items are changed. With auto duration, a frame duration that reaches the
     * item's length is reset to the larger of 200,000 µs and that length. Otherwise the duration
     * is capped at a third of the item: with an item of 3,000,000 and a duration of 1,500,000, it
     * becomes 1,000,000. Both cases mark the sticker animated.
     */
    private void clampKeyframeDuration(GraphicItem item) {
        if (item instanceof BaseSticker) {
            BaseSticker sticker = (BaseSticker) item;
            FrameState state = sticker.getFrameState();
            if (state.isAutoDuration()) {
                if (state.duration >= item.getDuration()) {
                    state.duration = Math.max(TimeUnit.MILLISECONDS.toMicros(200), item.getDuration());
                }
            } else if (state.duration > item.getDuration() / 3L) {
                state.duration = item.getDuration() / 3L;
            }
            sticker.setAnimated(true);
        }
    }

    /**
     * Flag updates are skipped while seekToClipThen's seek runs and while playing.
     */
    @Override
    public void onSeek(long time) {
        super.onSeek(time);
        if (!seeking && !renderer.isPlaying()) {
            updateNavigation(time);
            updateClipToolbar(time);
            refreshCursorFlags(time);
        }
    }

    /**
     * Updates navigation and cursor flags but not the toolbar.
     */
    @Override
    public void seekToTime(long time) {
        super.seekToTime(time);
        updateNavigation(time);
        refreshCursorFlags(time);
    }

    /**
     * When a media item covers the clamped time, the seek goes by segment index and an offset
     * within that segment. Example: segment offset 4,000,000 and time 6,500,000 seek to 2,500,000
     * in that segment. Otherwise the seek goes by timeline position.
     */
    @Override
    public void seekClamped(long time) {
        setSeeking(false);
        long clamped = Math.min(time, timeline.getTotalDuration());
        MediaItem media = timeline.getMediaAt(clamped);
        if (media != null) {
            int index = timeline.getSegmentIndex(media);
            seekTo(index, clamped - timeline.getSegmentOffset(index), true, true);
        } else {
            seekToPosition(clamped, true, true);
        }
        updateNavigation(clamped);
        refreshCursorFlags(clamped);
        host.updateCurrentTime(clamped);
    }

    /**
     * Only refreshes flags for the converted timeline time. It does not seek.
     */
    public void seekToTrackOffset(int index, long timeWithinIndex) {
        long absolute = toAbsoluteTime(index, timeWithinIndex);
        updateNavigation(absolute);
        refreshCursorFlags(absolute);
    }

    /**
     * Turns off selection and item tools and unregisters mediaListener, so later item changes no
     * longer refresh this presenter's flags.
     */
    @Override
    public void onStart() {
        super.onStart();
        stickerPager.setSelectionEnabled(false);
        stickerPager.setToolsVisible(false);
        stickerPager.removeListChangedCallback(mediaListener);
        eventBus.post(new TimelineStartEvent());
        host.refreshView();
    }

    public void onClipDeleteRequested(GraphicItem item) {
        removeClipWithFeedback(item);
    }

    @Override
    public String getTag() {
        return title;
    }

    /**
     * The nudge already keeps target within 0 and the total duration. The flags are tested against
     * lastPosition before the seek is issued.
     */
    public void moveCursor(long time, boolean fromUser, boolean preciseMode, boolean forward) {
        long target = nudgePosition(time, forward);
        refreshForRange(target, lastPosition, forward);
        seekToPosition(Math.min(target, timeline.getTotalDuration()), fromUser, preciseMode);
    }

    /**
     * Enables selection and tools, then registers mediaListener before the first full refresh.
     */
    @Override
    public void onCreateWithIntent(Intent intent, Bundle options, Bundle savedState) {
        super.onCreateWithIntent(intent, options, savedState);
        stickerPager.setSelectionEnabled(true);
        stickerPager.setToolsVisible(true);
        stickerPager.addListChangedCallback(mediaListener);
        refreshAllState();
    }

    /**
     * Reports a move action by item type, clamps keyframe durations, then shifts by how far the
     * item's start moved since captureClipRange. Example: captured start 2,000,000 and current
     * start 2,500,000 shift by 500,000.
     */
    public void onTrackItemClicked(int index) {
        GraphicItem item = stickerPager.getItemAt(index);
        if (item instanceof TextItem) {
            ActionDispatcher2.getInstance().dispatch(ActionType.TEXT_MOVE);
        } else if (item instanceof ImageLayer || item instanceof ImageSticker) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ActionDispatcher2.getInstance().dispatch(ActionType.STICKER_MOVE);
        }
        clampKeyframeDuration(item);
        refreshItems();
        shiftItems(item, item.getTimelineStart() - selectionRange.getLower());
        removeOutOfRangeItems(item);
    }

    /**
     * An item whose start is after its end is stored with a lower bound of 0. A Throwable is
     * printed, and selectionRange then keeps its earlier value.
     */
    public void captureClipRange(int index) {
        ClipInfo clip = stickerPager.getItemAt(index);
        if (clip != null) {
            try {
                long start = clip.getTimelineStart();
                long end = clip.getTimelineEnd();
                if (start > end) {
                    start = 0L;
                }
                selectionRange = new Range2<>(start, end);
            } catch (Throwable error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Selects the item, then moves the player into it. State and view are refreshed only after
     * that seek completes.
     */
    public void onClipEditRequested(int index) {
        setSeeking(false);
        GraphicItem item = stickerPager.getItemAt(index);
        if (item != null) {
            stickerPager.removeItem(item);
            stickerPager.selectItem(item);
            seekToClipThen(item, new ResultCallback4<FrameRecord>() {
                @Override
                public void accept(FrameRecord input) {
                    refreshAllState();
                    ((TimelineView) host).refreshView();
                }
            });
        }
    }

    /**
     * Acts only when a sticker is replaced by nothing: the selection is cleared and the view
     * redrawn.
     */
    public void onClipChanged(GraphicItem item, GraphicItem newItem) {
        if (item instanceof BaseSticker && newItem == null) {
            stickerPager.clearSelection();
            host.refreshView();
        }
    }

    /**
     * Action reporting is unsuppressed during the split and suppressed again afterwards. The copy
     * comes from duplicateAt at the split time. Both halves get their keyframe durations clamped
     * before the copy is inserted and mergeItems divides them at splitTime.
     */
    public void splitAtPlayhead() {
        GraphicItem item = getSelectedClip();
        if (item == null) {
            return;
        }
        ActionDispatcher2.getInstance().setSuppressed(false);
        long splitTime = renderer.getCurrentPosition();
        if (!isWellInside(item, splitTime)) {
            ToastUtils.show(appContext, appContext.getResources().getString(StringIds2.split_unavailable), 0);
            return;
        }
        GraphicItem copy = null;
        if (item instanceof TextItem) {
            copy = clipFactory.duplicateAt((TextItem) item, TextItem.class, splitTime);
        } else if (item instanceof ImageLayer) {
            copy = clipFactory.duplicateAt((ImageLayer) item, ImageLayer.class, splitTime);
        } else if (item instanceof ImageSticker) {
            copy = clipFactory.duplicateAt((ImageSticker) item, ImageSticker.class, splitTime);
        }
        if (copy != null) {
            clampKeyframeDuration(item);
            clampKeyframeDuration(copy);
            insertClip(copy, true);
            mergeItems(item, copy, splitTime);
            host.refreshView();
        }
        ActionDispatcher2.getInstance().setSuppressed(true);
        if (item instanceof ImageSticker || item instanceof ImageLayer) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ActionDispatcher2.getInstance().dispatch(ActionType.STICKER_SPLIT);
        } else {
            ActionDispatcher2.getInstance().dispatch(ActionType.TEXT_SPLIT);
        }
    }

    /**
     * Pauses playback, closes every panel and swaps the edit fragment for the editor panel, with
     * an all-false bundle.
     */
    public void openEditorPanel() {
        pausePlayer();
        host.closeAllPanels();
        host.hideFragment(TimelineEditFragment2.class);
        host.showEditorPanel(buildEmptyBundle());
    }

    /**
     * Unlike openEditorPanel, clears the selection and sends the trim bundle with its extra flag
     * true.
     */
    public void openTrimPanel() {
        pausePlayer();
        stickerPager.clearSelection();
        host.closeAllPanels();
        host.hideFragment(TimelineEditFragment2.class);
        host.showTrimPanel(buildTrackBundle(true));
    }

    /**
     * An index of -1, or no selection, skips the edit action, but the refresh steps still run.
     */
    public void onTrackChanged(int index, boolean confirmed) {
        GraphicItem selected = stickerPager.getSelectedItem();
        if (selected != null && index != -1) {
            if (selected instanceof TextItem) {
                ActionDispatcher2.getInstance().dispatch(ActionType.TEXT_EDIT);
            } else {
                ActionDispatcher2.getInstance().dispatch(ActionType.STICKER_EDIT);
            }
        }
        refreshItems();
        refreshAllState();
        renderer.reset();
        host.refreshView();
    }

    /**
     * Drops the selection and any pending seeking mark, then refreshes the flags and view.
     */
    public void onCursorReset(int index) {
        setSeeking(false);
        stickerPager.clearSelection();
        refreshAllState();
        host.refreshView();
    }

    /**
     * Only text items go on to beginTrimAt; other selected items just pause playback.
     */
    public void onTrimRequested() {
        GraphicItem item = getSelectedClip();
        if (item == null) {
            return;
        }
        pausePlayer();
        if (item instanceof TextItem) {
            beginTrimAt(item);
        }
    }

    /**
     * Hands the selected item to tryEditClip, which selects it only when editing is not locked.
     */
    public void onDuplicateSelected() {
        GraphicItem item = getSelectedClip();
        if (item == null) {
            return;
        }
        tryEditClip(item);
    }

    /**
     * Saves the playhead for moveCursor's range check.
     */
    @Override
    public void pauseForSeek() {
        super.pauseForSeek();
        lastPosition = renderer.getCurrentPosition();
    }

    /**
     * For image items with a positive added time, the whole seconds since adding pick a logged
     * bucket: up to 3, up to 30, up to 300, or more. Example: 45 s falls in the third bucket.
     */
    public void tryEditClip(GraphicItem item) {
        if (isEditLocked()) {
            return;
        }
        if (!editable) {
            return;
        }
        if (item instanceof ImageLayer || item instanceof ImageSticker) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            if (item instanceof BaseSticker) {
                long createdAt = ((BaseSticker) item).getAddedTime();
                if (createdAt > 0) {
                    long elapsedSec = (System.currentTimeMillis() - createdAt) / 1000L;
                    String bucket;
                    if (elapsedSec <= 3) {
                        bucket = StringDecoder2.decode("", "");
                    } else if (elapsedSec <= 30) {
                        bucket = StringDecoder2.decode("", "");
                    } else if (elapsedSec <= 300) {
                        bucket = StringDecoder2.decode("", "");
                    } else {
                        bucket = StringDecoder2.decode("", "");
                    }
                    LogUtils.logTagged(StringDecoder2.decode("", ""), bucket);
                }
            }
        }
        stickerPager.selectItem(item);
        host.refreshView();
    }

    /**
     * Clears the animated mark that clampKeyframeDuration sets on stickers.
     */
    public void setClipInactive(int index) {
        GraphicItem item = stickerPager.getItemAt(index);
        if (item instanceof BaseSticker) {
            ((BaseSticker) item).setAnimated(false);
        }
    }

    /**
     * Editing stays off until the seek into the item completes. After that, only text items move
     * on to the trim panel.
     */
    public void beginSplitEdit(int index, long splitTime) {
        GraphicItem item = stickerPager.getItemAt(index);
        if (!(item instanceof BaseSticker)) {
            return;
        }
        pausePlayer();
        editable = false;
        stickerPager.removeItem(item);
        stickerPager.selectItem(item);
        seekToClipThen(item, new ResultCallback4<FrameRecord>() {
            @Override
            public void accept(FrameRecord input) {
                editable = true;
                if (item instanceof TextItem) {
                    ((TimelineView) host).hideFragment(TimelineEditFragment2.class);
                    ((TimelineView) host).showTrimPanel(buildOptionsBundle(TimelinePresenter2.this, false));
                }
            }
        });
    }

    /**
     * Editing is turned off before the seek, and the settings are opened from
     * openSettingsAfterSeek when it finishes.
     */
    public void beginTrimAt(GraphicItem item) {
        pausePlayer();
        TimelinePresenter2 presenter = this;
        editable = false;
        seekToClipThen(item, (ResultCallback4<FrameRecord>) input -> presenter.openSettingsAfterSeek(input));
    }

    /**
     * Only graphic items refresh the cursor flags, using the current playhead.
     */
    public void onClipUpdated(ClipInfo clip) {
        if (clip instanceof GraphicItem) {
            refreshCursorFlags(renderer.getCurrentPosition());
        }
    }

    /**
     * Pauses playback, clears the selection and redraws the host.
     */
    public void onFinishEdit() {
        pausePlayer();
        stickerPager.clearSelection();
        host.refreshView();
    }

    public void onCopyRequested() {
        cloneClip(getSelectedClip());
    }

    /**
     * The copy action is reported only when a duplicate was actually made, and the report happens
     * after suppression is turned back on.
     */
    public void cloneClip(GraphicItem item) {
        if (item == null) {
            return;
        }
        ActionDispatcher2.getInstance().setSuppressed(false);
        GraphicItem clone = null;
        if (item instanceof TextItem) {
            clone = clipFactory.duplicate((TextItem) item, TextItem.class);
        } else if (item instanceof ImageLayer) {
            clone = clipFactory.duplicate((ImageLayer) item, ImageLayer.class);
        } else if (item instanceof ImageSticker) {
            clone = clipFactory.duplicate((ImageSticker) item, ImageSticker.class);
        }
        if (clone != null) {
            insertClip(clone, true);
            host.refreshView();
        }
        ActionDispatcher2.getInstance().setSuppressed(true);
        if (clone != null) {
            if (item instanceof ImageSticker || item instanceof ImageLayer) {
                LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
                ActionDispatcher2.getInstance().dispatch(ActionType.STICKER_COPY);
            } else {
                ActionDispatcher2.getInstance().dispatch(ActionType.TEXT_COPY);
            }
        }
    }

    /**
     * Returns {0, start of the segment at the item's start, total, end of the segment before the
     * item's end}, or null when the current segment index is out of range. With no end segment: if
     * at least 1 s remains after the item's start, end is the total. Example otherwise: total
     * 10,000,000 and item 9,500,000–9,800,000 leave only 500,000, so both total and end become
     * 9,800,000.
     */
    public long[] getClipRangeBounds(int index) {
        ClipInfo clip = stickerPager.getItemAt(index);
        MediaItem startMedia = timeline.getMediaAt(clip.getTimelineStart());
        MediaItem endMedia = timeline.getMediaBefore(clip.getTimelineEnd() - 1L);
        int currentIndex = currentIndexValue();
        int startIndex = timeline.getSegmentIndex(startMedia);
        int endIndex = timeline.getSegmentIndex(endMedia);
        if (currentIndex < 0 || currentIndex >= timeline.getSegmentCount()) {
            return null;
        }
        long total = timeline.getTotalDuration();
        long start = timeline.getSegmentStart(startIndex);
        long end = timeline.getSegmentEnd(endIndex);
        if (endIndex < 0) {
            long remaining = total - clip.getTimelineStart();
            if (remaining >= TimeUnit.SECONDS.toMicros(1)) {
                end = total;
            } else {
                total = clip.getTimelineEnd();
                end = clip.getTimelineEnd();
            }
        }
        return new long[]{0, start, total, end};
    }

    /**
     * Every call clears the selection and dismisses panels, and it always returns true.
     */
    @Override
    public boolean isGestureEnabled() {
        super.isGestureEnabled();
        stickerPager.clearSelection();
        host.dismissPanels();
        return true;
    }

    public GraphicItem getSelectedClip() {
        return stickerPager.getSelectedItem();
    }

    public void toggleSelectedClip() {
        GraphicItem item = getSelectedClip();
        if (item == null) {
            return;
        }
        toggleClipEnabled(item);
    }

    /**
     * Pauses playback even when it returns early. Only stickers still in the item list are flipped
     * vertically and reported.
     */
    public void toggleClipEnabled(GraphicItem item) {
        pausePlayer();
        if (!(item instanceof BaseSticker)) {
            return;
        }
        int index = stickerPager.indexOf(item);
        int count = stickerPager.getItems().size();
        if (index < 0 || index >= count) {
            return;
        }
        item.setFlipY(!item.isFlipY());
        if (item instanceof ImageLayer || item instanceof ImageSticker) {
            LogUtils.logTagged(StringDecoder2.decode("", ""), StringDecoder2.decode("", ""));
            ActionDispatcher2.getInstance().dispatch(ActionType.STICKER_FLIP);
        } else if (item instanceof TextItem) {
            ActionDispatcher2.getInstance().dispatch(ActionType.TEXT_FLIP);
        }
        host.refreshView();
        refreshItems();
    }

    /**
     * The keyframe count is read before ensureKeyframeAtNow runs. A sticker that had keyframes
     * reports a keyframe action, and one without reports an edit action.
     */
    public void removeClipWithFeedback(GraphicItem item) {
        int keyframeCount = 0;
        if (item instanceof BaseSticker) {
            keyframeCount = ((BaseSticker) item).getKeyframes().size();
            long current = renderer.getCurrentPosition();
            ensureKeyframeAtNow((BaseSticker) item);
            refreshCursorFlags(current);
        }
        if (keyframeCount > 0) {
            if (ItemUtils.isWatermarkItem(item)) {
                ActionDispatcher2.getInstance().dispatch(ActionType.WATERMARK_KEYFRAME);
            } else {
                ActionDispatcher2.getInstance().dispatch(ActionType.KEYFRAME);
            }
        } else if (item instanceof ImageLayer || item instanceof ImageSticker) {
            ActionDispatcher2.getInstance().dispatch(ActionType.STICKER_EDIT);
        } else if (item instanceof TextItem) {
            ActionDispatcher2.getInstance().dispatch(ActionType.TEXT_EDIT);
        }
        refreshItems();
    }

    /**
     * The cursor flags are refreshed after the split, because the selected item's span and
     * keyframes may have changed.
     */
    @Override
    protected void mergeItems(GraphicItem firstItem, GraphicItem secondItem, long splitTime) {
        super.mergeItems(firstItem, secondItem, splitTime);
        refreshCursorFlags(renderer.getCurrentPosition());
    }

    /** The panel picked the clip the play position is in. */
    public void setCurrentClipIndex(int index) {
        updateSegment(index);
    }

    // The names this presenter gives its base's members (join): the stickers and texts
    // (GraphicsItemStore) and the player.
    private final GraphicsItemStore stickerPager = graphicsManager;
    private final PlayerController2 renderer = player;

    /** The items on the preview are drawn again. */
    private void refreshItems() {
        stickerPager.notifyItemsChanged();
    }
}
