/*
 * Trim controller that keeps a clip's display range outside leftBound..rightBound and cuts out the
 * span between them. While editing, the player shows the kept parts as two sources. Index 0 plays
 * the clip from its display start to leftBound, and index 1 plays a lazily made copy, splitClip,
 * from rightBound to the display end. Dragging a handle moves one bound and seeks the preview, and
 * pauseAndSync reloads both sources and puts the playhead back in a kept part. applyTrim turns the
 * clip and its copy into two track items, or restores the clip and shows a toast when a kept side
 * is too short.
 */
package unnamed;

import android.content.Context;

import com.milelia.screenrecorder.player.VideoData;

class TrimRangeController extends BaseTrimController {
    private static final String TAG = StringDecoder2.decode("", "");

    /**
     * Total length of the two kept parts: (leftBound - start) + (end - rightBound). For a display
     * range of 0..10,000,000 with bounds at 2,500,000 and 7,500,000, this is 5,000,000.
     */
    private long getSelectionLength() {
        return (this.leftBound - this.clip.getDisplayStartTime()) + this.clip.getDisplayEndTime() - this.rightBound;
    }

    /**
     * Each kept part is measured as its clip time divided by speed. When a part is under 100000,
     * its bound is set to exactly 100000 from that edge. At speed 2, a left part of 150000
     * measures 75000, so leftBound becomes start + 100000.
     */
    private void clampSelection() {
        float leftDuration = (((float) (this.leftBound - this.clip.getDisplayStartTime())) / this.clip.getSpeed());
        float rightDuration = (((float) (this.clip.getDisplayEndTime() - this.rightBound)) / this.clip.getSpeed());
        if (leftDuration < 100000.0f) {
            this.leftBound = this.clip.getDisplayStartTime() + 100000;
        }
        if (rightDuration < 100000.0f) {
            this.rightBound = this.clip.getDisplayEndTime() - 100000;
        }
    }

    /**
     * Maps the clock's position fraction to a source and offset. At or before leftFraction it
     * plays source 0 at its distance from the display start, and at or after rightFraction it
     * plays source 1 at its distance from rightBound. Inside the cut-out span it falls back to the
     * start of source 0 with progress 0. The timeline's min and max progress are then pinned to
     * the two bound fractions.
     */
    private void restoreSelection() {
        float currentPosition = this.playbackClock.getPosition();
        long positionTime = ProgressCalculator.fractionToTime(this.clip.getDisplayStartTime(), this.clip.getDisplayEndTime(), currentPosition);
        float leftFraction = ProgressCalculator.timeToFraction(this.leftBound, this.clip.getDisplayStartTime(), this.clip.getDisplayEndTime());
        float rightFraction = ProgressCalculator.timeToFraction(this.rightBound, this.clip.getDisplayStartTime(), this.clip.getDisplayEndTime());
        int i = 0;
        long offset = 0;
        if (currentPosition <= leftFraction) {
            offset = positionTime - this.clip.getDisplayStartTime();
        } else if (currentPosition >= rightFraction) {
            offset = positionTime - this.rightBound;
            i = 1;
        } else {
            currentPosition = 0.0f;
            i = 0;
            offset = 0L;
        }

        // Negative offsets are clamped to 0 for both the seek and the progress update.
        seekToClip(i, Math.max(0L, offset), true, true);
        updateProgress(Math.max(0L, offset));
        this.timeline.setProgress(currentPosition);
        this.timeline.setMinProgress(leftFraction);
        this.timeline.setMaxProgress(rightFraction);
    }

    /**
     * When the whole timeline fits within its maximum duration, the seek target is the zoom
     * position's offset from the display start. Otherwise the cut-out length, rightBound -
     * leftBound, is subtracted from that offset.
     */
    private void scrollToEnd(boolean force, boolean noSeek) {
        if (this.timeline.getDuration() <= this.timeline.getMaxDuration()) {
            seekTo(this.zoomPosition - this.clip.getDisplayStartTime(), force, noSeek);
        } else {
            seekTo((this.zoomPosition - this.clip.getDisplayStartTime()) - (this.rightBound - this.leftBound), force, noSeek);
        }
    }

    /**
     * splitClip is made on the first call only, registered with the playback clock and set as
     * player source 1; later calls reuse it. Every call reloads both sources with overlapDuration
     * 0 and noTrackCross false, so both windows follow the latest bounds.
     */
    private void updateSegments(long leftTime, long rightTime) {
        if (this.splitClip == null) {
            this.splitClip = this.clip.copyClip();
            this.playbackClock.register(this.splitClip);
            this.player.setSource(this.splitClip, 1);
        }
        VideoData videoData = this.clip.toVideoData();
        videoData.overlapDuration = 0L;
        videoData.noTrackCross = false;
        videoData.startTime = this.clip.getDisplayStartTime();
        videoData.endTime = leftTime;
        this.player.loadVideo(0, videoData);
        VideoData videoData2 = this.splitClip.toVideoData();
        videoData2.overlapDuration = 0L;
        videoData2.noTrackCross = false;
        videoData2.startTime = rightTime;
        videoData2.endTime = this.clip.getDisplayEndTime();
        this.player.loadVideo(1, videoData2);
    }

    private void updateProgress(long position) {
        setPlayhead(position);
        // Progress is the position as a fraction of the clip's display length.
        this.timeline.setProgress(position / ((float) (this.clip.getDisplayEndTime() - this.clip.getDisplayStartTime())));
    }

    @Override
    public void applyDefaultSegment() {
        // Replaces source 0 with the clip's whole display range, undoing the left-part window.
        super.applyDefaultSegment();
        VideoData videoData = this.clip.toVideoData();
        videoData.overlapDuration = 0L;
        videoData.noTrackCross = false;
        videoData.startTime = this.clip.getDisplayStartTime();
        videoData.endTime = this.clip.getDisplayEndTime();
        this.player.loadVideo(0, videoData);
    }

    @Override
    public void onSeekEnd(Runnable runnable, boolean seek) {
        super.onSeekEnd(runnable, seek);
        // Segments are reloaded before the progress update and seek so both act on the current
        // bounds; without a seek, selection moves to index 1.
        updateSegments(this.leftBound, this.rightBound);
        updateProgress(this.dragPosition - this.clip.getDisplayStartTime());
        if (seek) {
            seekTo(this.dragPosition - this.clip.getDisplayStartTime(), true, true);
        } else {
            selectIndex(1);
        }
    }

    @Override
    public void onSelectionCleared() {
    }

    @Override
    public void onTouchUp() {
        super.onTouchUp();
        // Both flags are true here, while setZoomScale calls scrollToEnd with both false.
        scrollToEnd(true, true);
    }

    @Override
    public void onProgressDragged(float fraction, boolean isLeft) {
        super.onProgressDragged(fraction, isLeft);
        // The left handle is held at or after the display start and the right handle at or before
        // the display end; neither is checked against the other bound here.
        if (isLeft) {
            this.dragPosition = ProgressCalculator.fractionToTime(this.clip.getDisplayStartTime(), this.clip.getDisplayEndTime(), fraction);
            this.dragPosition = Math.max(this.dragPosition, this.clip.getDisplayStartTime());
            this.leftBound = this.dragPosition;
        } else {
            this.dragPosition = ProgressCalculator.fractionToTime(this.clip.getDisplayStartTime(), this.clip.getDisplayEndTime(), fraction);
            this.dragPosition = Math.min(this.dragPosition, this.clip.getDisplayEndTime());
            this.rightBound = this.dragPosition;
        }
        long offset = this.dragPosition - this.clip.getDisplayStartTime();
        // Seeks with both flags false during the drag, then publishes the new kept length and
        // moves the progress to the handle.
        seekTo(offset, false, false);
        setSelectionLength(getSelectionLength());
        updateProgress(offset);
    }

    @Override
    long getDurationScale(VideoClip clip, VideoClip clip2) {
        // Divides the clock's playback time by the clip speed; at speed 2, a playback time of
        // 4,000,000 gives 2,000,000.
        return (long) (this.playbackClock.getPlaybackTime() / this.clip.getSpeed());
    }

    @Override
    public void onStop() {
    }

    @Override
    public void setZoomScale(float zoomScale) {
        super.setZoomScale(zoomScale);
        // The zoom fraction becomes an absolute time inside the display range, and the playhead is
        // set to its offset from the display start.
        this.zoomPosition = ProgressCalculator.fractionToTime(this.clip.getDisplayStartTime(), this.clip.getDisplayEndTime(), zoomScale);
        scrollToEnd(false, false);
        setPlayhead(this.zoomPosition - this.clip.getDisplayStartTime());
    }

    @Override
    public void pauseAndSync() {
        // Logs and returns when there is no clip or no player.
        if (this.clip == null) {
            Logger3.warn(TAG, StringDecoder2.decode("", ""));
            return;
        }
        PlayerCallbacks playerCallbacks = this.player;
        if (playerCallbacks == null) {
            Logger3.warn(TAG, StringDecoder2.decode("", ""));
            return;
        }
        // Pauses before reloading sources. The sources must be loaded before restoreSelection
        // seeks into index 0 or 1, since source 1 is first set in updateSegments.
        playerCallbacks.pause();
        updateSegments(this.leftBound, this.rightBound);
        restoreSelection();
        this.timeline.setScrubbing(false);
        setSelectionLength(getSelectionLength());
    }

    @Override
    public void cancelTrim() {
        super.cancelTrim();
        restoreSegments();
    }

    @Override
    public void applyTrim() {
        MediaItem videoClip = this.clip;
        if (videoClip == null) {
            return;
        }
        // Uses the same speed-scaled 100000 threshold as clampSelection. If either kept part is
        // shorter, the trim is abandoned: segments are restored, the selection is reset and the
        // segment removed. The full clip is then reloaded as its source, completion runs, the clip
        // is reselected and a toast is shown.
        float leftDuration = ((float) (this.leftBound - videoClip.getDisplayStartTime())) / this.clip.getSpeed();
        float rightDuration = ((float) (this.clip.getDisplayEndTime() - this.rightBound)) / this.clip.getSpeed();
        if (leftDuration < 100000.0f || rightDuration < 100000.0f) {
            restoreSegments();
            resetSelection();
            removeSegment(this.clipIndex);
            this.player.loadVideo(this.clipIndex, this.clip.toVideoData());
            this.completion.run();
            selectIndex(this.clipIndex);
            MediaFileUtils.showToast(this.context);
            return;
        }
        // For a valid split, the clip's own overlap info is reset and splitClip is inserted right
        // after it with this controller's overlapInfo. The clip's track item then ends at
        // leftBound, and splitClip's item starts at rightBound.
        this.clip.getOverlapInfo().reset();
        this.track.add(this.clipIndex + 1, this.splitClip);
        this.track.updateItem(videoClip, videoClip.getDisplayStartTime(), this.leftBound, false);
        this.splitClip.setOverlapInfo(this.overlapInfo);
        this.track.updateItem(this.splitClip, this.rightBound, this.clip.getDisplayEndTime(), true);
        this.splitClip.setDisplayStartTime(this.rightBound);
        this.splitClip.setDisplayEndTime(this.splitClip.getDisplayEndTime());
        this.clip.setDisplayStartTime(this.clip.getDisplayStartTime());
        this.clip.setDisplayEndTime(this.leftBound);
        // After the segment at clipIndex is removed, the items around the new pair are relinked
        // and the timeline takes the clock's current time. Selection then moves to splitClip at
        // clipIndex + 1.
        removeSegment(this.clipIndex);
        int i = this.clipIndex;
        relinkNeighbors(i - 1, i + 1);
        this.timeline.setCurrentTime(this.playbackClock.getCurrentTime());
        this.completion.run();
        selectIndex(this.clipIndex + 1);

    }

    @Override
    void initSelection() {
        super.initSelection();
        // An untrimmed clip, whose display range equals its start and end times, gets default
        // bounds at 25% and 75% of that range and is then passed through clampSelection. Otherwise
        // the bounds start from the clip's start and end times and move inward by speed * 100000
        // where they touch a display edge; at speed 0.5 that is 50000.
        if (Math.abs(this.clip.getStartTime() - this.clip.getDisplayStartTime()) <= 0 && Math.abs(this.clip.getEndTime() - this.clip.getDisplayEndTime()) <= 0) {
            this.leftBound = ProgressCalculator.fractionToTime(this.clip.getDisplayStartTime(), this.clip.getDisplayEndTime(), 0.25f);
            this.rightBound = ProgressCalculator.fractionToTime(this.clip.getDisplayStartTime(), this.clip.getDisplayEndTime(), 0.75f);
            clampSelection();
            return;
        }
        this.leftBound = this.clip.getStartTime();
        this.rightBound = this.clip.getEndTime();
        long minOffset = (long) (this.clip.getSpeed() * 100000.0f);
        if (this.leftBound - this.clip.getDisplayStartTime() <= 0) {
            this.leftBound += minOffset;
        }
        if (this.clip.getDisplayEndTime() - this.rightBound <= 0) {
            this.rightBound -= minOffset;
        }
    }

    @Override
    public void onSegmentChanged(MediaItem item, long position) {
        super.onSegmentChanged(item, position);
        // The reported position is multiplied by the item speed. While paused, positions past the
        // left kept part are shifted across the cut-out span. With a display start of 0, leftBound
        // at 2,000,000 and rightBound at 7,000,000, a position of 3,000,000 becomes 8,000,000.
        long scaledPosition = (long) (position * item.getSpeed());
        if (!this.playbackClock.isPlaying()) {
            if (scaledPosition > this.leftBound - this.clip.getDisplayStartTime()) {
                scaledPosition = (scaledPosition - this.leftBound) + this.rightBound;
            }
            updateProgress(scaledPosition);
        }
    }

    TrimRangeController(Context context, TrimHost trimsview, boolean reverse) {
        super(context, trimsview, reverse);
    }
}
