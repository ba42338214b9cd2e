/*
 * Adds clip navigation and keyframe editing to a video player presenter. currentIndexValue finds
 * the clip under the playhead, falls back to the last remembered index and then to the host's
 * default, and stores the result in currentIndex2, which is kept through the instance-state
 * Bundle. buildSeekState retargets that position to the host's selected clip. The animateToCurrent
 * methods seek there, scroll the host and clear the seeking flag when the animation ends.
 */
package unnamed;

import android.animation.AnimatorListenerAdapter;
import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public abstract class TimelinePresenter<V extends BaseView3> extends VideoPlayerPresenter3<V> {

    private final String tag = StringDecoder2.decode("", "");

    /**
     * Last resolved clip index, used as a fallback and saved with instance state.
     */
    private int currentIndex2;

    TimelinePresenter(V host) {
        super(host);
    }

    private boolean isOutOfRange(int index) {
        return index < 0 || index >= timeline.size();
    }

    /**
     * Removes keyframes whose time from KeyframeUtils falls outside start to end, ends included;
     * iterator.remove lets the map change during the walk.
     */
    protected void removeOutOfRangeItems(GraphicItem item) {
        if (item == null) {
            return;
        }

        long start = item.getStartTime();
        long end = item.getEndTime();

        Iterator<Map.Entry<Long, Keyframe2>> iterator = item.getKeyframes()
                .entrySet()
                .iterator();

        while (iterator.hasNext()) {
            Map.Entry<Long, Keyframe2> entry = iterator.next();
            long time = KeyframeUtils.getKeyframeTime(item, entry.getValue());
            if (time < start || time > end) {
                iterator.remove();
            }
        }
    }

    /**
     * Moves each keyframe earlier by timeOffset, rekeys it by its new time and drops any that
     * would go below 0, so offset 500 drops 300 and turns 800 and 2000 into 300 and 1500. The
     * separate TreeMap avoids changing keys mid-iteration.
     */
    protected void shiftItems(GraphicItem item, long timeOffset) {
        if (item == null) {
            return;
        }

        TreeMap<Long, Keyframe2> shiftedMap = new TreeMap<>();

        for (Map.Entry<Long, Keyframe2> entry : item.getKeyframes().entrySet()) {
            long startsAt = entry.getValue().getTime() - timeOffset;
            if (startsAt < 0) {
                continue;
            }
            entry.getValue()
                    .setTime(startsAt);
            shiftedMap.put(startsAt, entry.getValue());
        }

        item.getKeyframes().clear();
        item.getKeyframes().putAll(shiftedMap);
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle savedState, Bundle persistentState) {
        super.onCreateWithIntent(intent, savedState, persistentState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key gives -1, which currentIndexValue treats as out of range and skips.
        currentIndex2 = savedInstanceState.getInt(StringDecoder2.decode("", ""), -1);
        Logger3.debug(tag, StringDecoder2.decode("", "") + currentIndex2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(StringDecoder2.decode("", ""), currentIndex2);
        Logger3.debug(tag, StringDecoder2.decode("", "") + currentIndex2);
    }

    /**
     * Acts only when the seek state names a clip other than the one under the playhead; the
     * seeking flag stays set until the scroll animation ends.
     */
    public void animateToCurrent() {
        final int currentIndex = currentIndexValue();

        final FrameRecord frameState = buildSeekState();
        if (frameState.index != currentIndex) {
            pausePlayer();
            setSeeking(true);
            seekTo(frameState.index, frameState.startUs, true, true);
            host.updateProgress(frameState.endUs);
            host.scrollToClip(frameState.index, frameState.startUs, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setSeeking(false);
                }
            });
        }
    }

    /**
     * Like animateToCurrent but without pausing; listener gets the seek state after the scroll
     * ends, or at once when no seek is needed.
     */
    void animateToCurrentWith(ResultCallback4<FrameRecord> listener) {
        final int currentIndex = currentIndexValue();
        final FrameRecord frameState = buildSeekState();

        if (frameState.index != currentIndex) {
            setSeeking(true);

            seekTo(frameState.index, frameState.startUs, true, true);
            host.updateProgress(frameState.endUs);

            host.scrollToClip(frameState.index, frameState.startUs, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setSeeking(false);
                    listener.accept(frameState);
                }
            });
        } else {
            listener.accept(frameState);
        }
    }

    /**
     * When the selected clip exists and differs from the current one, going forward starts half
     * the previous clip's overlap into it, and going back starts half its own overlap before its
     * play duration, less 1. For example, duration 10000 with overlap 1000 gives 9499.
     */
    protected FrameRecord buildSeekState() {
        final FrameRecord result;

        long position = player.getCurrentPosition4();
        result = resolveSegment(position);

        final int currentIndex = currentIndexValue();
        final int targetIndex = host.getSelectedClipIndex();

        long startPosition = 0L;
        MediaItem targetItem = timeline.getItem(targetIndex);
        if (targetItem != null && currentIndex != targetIndex) {

            if (targetIndex > currentIndex) {
                final VideoClip previous = timeline.getItem(targetIndex - 1);
                // Without a previous clip, the start stays 0.
                if (previous != null) {
                    final long previousInset = previous.getOverlapInfo().getDuration();
                    startPosition = previousInset / 2;
                }
            } else if (targetIndex < currentIndex) {
                startPosition = targetItem.getPlayDuration()
                        - targetItem.getOverlapInfo().getDuration() / 2
                        - 1;
            }

            result.index = targetIndex;
            result.startUs = startPosition;
            result.segment = targetItem;
            // endUs is the timeline position derived from the clip index and local start, shown as
            // progress by the animate methods.
            result.endUs = getGlobalPosition(targetIndex, startPosition);
        }

        return result;
    }


    public void onTrackRemoved(MediaItem item) {
        if (item == null) {
            return;
        }

        item.reset();

        // For a type 7 item at index 0, the scale is inverted, so 2.0 becomes 0.5, and applied as
        // zoom.
        if (item.getType() == 7 && timeline.indexOfItem(item) == 0) {
            timeline.setScale(1.0 / timeline.getScale());
            setZoom((float) timeline.getScale());
        }

        player.reset();
    }

    public MediaItem currentTrackAtTime() {
        final long currentTime = player.getCurrentPosition4();
        final long videoDuration = timeline.getTotalDuration();

        // Clamps the playhead so the lookup never asks for a time past the total duration.
        final long position = Math.min(currentTime, videoDuration);
        return timeline.findItemAt(position);
    }

    /**
     * Each call overwrites currentIndex2; a -1 from the host default is clamped to 0.
     */
    public int currentIndexValue() {
        MediaItem currentItem = currentTrackAtTime();
        int index = timeline.indexOfItem(currentItem);

        if (isOutOfRange(index)) {
            index = currentIndex2;
        }

        if (isOutOfRange(index)) {
            index = host.getDefaultClipIndex();
        }

        return currentIndex2 = Math.max(index, 0);
    }

    public long currentTimeValue() {
        long position = player.getCurrentPosition4();

        // savedPosition replaces the player's value only when the player reports a negative
        // position and a non-negative one was saved.
        if (savedPosition >= 0 && position < 0) {
            position = savedPosition;
        }
        return position;
    }

    /**
     * Does nothing for a null item or a target without keyframes. Otherwise it keys target's end,
     * shifts source keyframes back by the start difference, keys source's start and trims both.
     * Source start 5000 and target start 2000 give shift 3000, which moves a source keyframe at
     * 3500 to 500.
     */
    protected void mergeItems(GraphicItem target, GraphicItem source, long keyframePos) {
        if (target == null || source == null) {
            return;
        }

        if (target.getKeyframes().isEmpty()) {
            return;
        }

        long shift = source.getStartTime() - target.getStartTime();

        if (target.getKeyframesAt(keyframePos).isEmpty()) {
            target.addKeyframe(target.getEndTime());
        } else {
            target.updateKeyframe(target.getEndTime());
        }

        shiftItems(source, shift);

        source.addKeyframe(source.getStartTime());

        removeOutOfRangeItems(target);
        removeOutOfRangeItems(source);
    }

    public boolean isPlayableAt(int index) {
        VideoClip item = timeline.getItem(index);
        // An image counts as playable even when it is not visible.
        return item != null && (item.isImage() || item.isVisible());
    }
}
