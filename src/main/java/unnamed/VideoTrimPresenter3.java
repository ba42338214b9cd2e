/*
 * Drives trimming of one media item. It copies the item's source range into a CopiedState that
 * backs the host's range bar, and moves the cut start or end as handles are dragged. The cut is
 * written back into the player's video data for the current session. The host's setDuration and
 * setVolume receive elapsed time and its fraction, and setPitch and setSpeed receive the two
 * handle fractions. onSeek pauses at the end handle, and togglePlayPause then seeks back to
 * position 0. fallbackMedia restores the cut on start.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.milelia.screenrecorder.player.VideoData;

import java.util.concurrent.TimeUnit;

public class VideoTrimPresenter3 extends VideoPlayerPresenter3<PlaybackControl> {
    private final String logTag = StringDecoder2.decode("", "");
    private boolean playingFlag;
    /**
     * True during a handle drag or a fraction seek; while set, onSeek does not pause at the end
     * handle. resetPlayback clears it.
     */
    private boolean seeking3 = false;
    private boolean autoPlayEnabled = true;
    /**
     * Absolute time last sought, in the same units as the media's start and end times.
     */
    private long seekPosition = 0;
    private MediaItem currentMedia;
    /**
     * Range model handed to the host through setDataSource; its cut start and cut end are the
     * handle positions.
     */
    private CopiedState trimRange;
    /**
     * Set when playback pauses at the end handle, so the next play seeks back to position 0.
     */
    private boolean pendingResume = false;
    /**
     * Copy of the item taken in onCreateWithIntent; onStart restores its cut.
     */
    private VideoClip fallbackMedia;
    private int sessionId;

    public VideoTrimPresenter3(PlaybackControl host) {
        super(host);
    }

    /**
     * position is relative to the media's start time. Example: a start of 2,000,000, a range start
     * of 1,000,000 and a position of 500,000 report 1,500,000, measured from the range start.
     */
    private void updateProgress(long position) {
        host.setDuration((position + currentMedia.getStartTime()) - currentMedia.getRangeStart());
        host.setVolume(positionToFraction(position + currentMedia.getStartTime(), currentMedia));
    }

    private float positionToFraction(long position, MediaItem fileInfo) {
        return ProgressCalculator.toFraction(position, fileInfo.getRangeStart(), fileInfo.getRangeEnd());
    }

    /**
     * Used for the cut end, which is never set below the cut start.
     */
    private long fractionToMinTime(float fraction) {
        long pos = fractionToTime(fraction);
        return pos < trimRange.getStartPosition() ? trimRange.getStartPosition() : pos;
    }

    /**
     * Used for the cut start, which is never set above the cut end.
     */
    private long fractionToMaxTime(float fraction) {
        long pos = fractionToTime(fraction);
        return pos > trimRange.getEndPosition() ? trimRange.getEndPosition() : pos;
    }

    /**
     * Maps a 0 to 1 fraction linearly onto the range. Example: a range from 0 to 10,000,000 and
     * fraction 0.25 give 2,500,000.
     */
    private long fractionToTime(float fraction) {
        return trimRange.getRangeStart() + (long) (fraction * getTrimSpan());
    }

    /**
     * Skipped until trimRange exists. The seek position is clamped to 0 or more.
     */
    private void syncSeekBar() {
        if (trimRange == null) {
            return;
        }
        host.setPitch(getStartFraction());
        host.setSpeed(getEndFraction());
        host.setSeekPosition(Math.max(trimRange.getPosition(), 0L));
    }

    /**
     * Integer division compares both values against 100000. Example: duration 5,000,000 and
     * position 50,000 give 50 and 0, so a toast shows and the method returns false.
     */
    private boolean validateTrimLength() {
        if (trimRange.getDuration() / 100000L >= 1L && trimRange.getPosition() / 100000L < 1L) {
            Toast.makeText(appContext, StringDecoder2.decode("", ""), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean isMediaReady() {
        if (currentMedia.getFileInfo() == null || !currentMedia.getFileInfo().isAvailable()) {
            Toast.makeText(appContext, StringIds2.media_not_ready, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Changes the item's VideoData in place and pushes it to the player for this session.
     */
    private void applyTrimToData(MediaItem media, long start, long end) {
        VideoData data = media.getVideoData();
        data.startTime = start;
        data.endTime = end;
        player.updateVideoData(sessionId, data);
    }

    /**
     * With isRight, the cut start moves and playback seeks to it. Otherwise the cut end moves, and
     * the seek never lands before the cut start. Example: cut start 1,000,000 and new end
     * 2,000,000 give max(1,000,000, -1,000,000) = 1,000,000.
     */
    private void seekByFraction(float fraction, boolean isRight) {
        if (currentMedia == null) {
            return;
        }
        seeking3 = true;
        if (isRight) {
            long maxTime = fractionToMaxTime(fraction);
            trimRange.setCutStart(maxTime);
            currentMedia.setStartTime(maxTime);
            seekPosition = maxTime;
        } else {
            // Seek a little before the new end so the end of the selection can be previewed.
            long offset = TimeUnit.SECONDS.toMicros(3L);
            long minTime = fractionToMinTime(fraction);
            trimRange.setCutEnd(minTime);
            currentMedia.setEndTime(minTime);
            seekPosition = Math.max(trimRange.getStartPosition(), minTime - offset);
        }
        // The media range is rebuilt from both times after either one changes.
        currentMedia.setRange(currentMedia.getStartTime(), currentMedia.getEndTime());
        seekToPosition(seekPosition, false, false);
        // Playback restarts after each drag step, and syncSeekBar sends the new handle fractions
        // to the host.
        player.start();
        syncSeekBar();
    }

    /**
     * Runs after trimRange is built; on creation seekPosition is still 0.
     */
    private void initTrimPlayback() {
        applyTrimToData(currentMedia, currentMedia.getStartTime(), currentMedia.getEndTime());
        updateProgress(seekPosition);
        seekTo(0, seekPosition, true, true);
    }

    /**
     * The cut starts as the whole source range, with the position at 0 and volume and speed at 1.
     */
    private CopiedState createTrimRange() {
        CopiedState range = new CopiedState(null);
        range.setFilePath(currentMedia.getSource().getPath());
        range.setPosition(0L);
        range.setSourceStart(currentMedia.getSourceStart());
        range.setDuration(currentMedia.getSourceEnd() - currentMedia.getSourceStart());
        range.setCutStart(currentMedia.getSourceStart());
        range.setCutEnd(currentMedia.getSourceEnd());
        range.setSourceStart(currentMedia.getSourceStart());
        range.setTimelineEnd(currentMedia.getSourceEnd());
        range.setColor(appContext.getColor(ColorIds2.trim_range));
        range.setVolume(1.0f);
        range.setSpeed(1.0f);
        return range;
    }

    private long getTrimSpan() {
        return trimRange.getRangeEnd() - trimRange.getRangeStart();
    }

    /**
     * seekPosition stays absolute, while the player is given a time relative to the media start.
     */
    public void seekToFraction(float fraction) {
        if (trimRange == null || currentMedia == null) return;
        seekPosition = fractionToPosition(fraction);
        seekToPosition(seekPosition - currentMedia.getStartTime(), false, false);
        player.start();
    }

    public void pauseForSeek2() {
        seeking3 = true;
        player.pause();
    }

    @Override
    public void onSeek(long position) {
        if (playingFlag && currentMedia != null) {
            // Stop once playback reaches the end of the selection, unless a handle is being dragged.
            if (!seeking3 && trimRange != null
                    && positionToFraction(currentMedia.getStartTime() + position, currentMedia) >= getEndFraction()) {
                player.pause();
                pendingResume = true;
                updateProgress(position);
                return;
            }
            pendingResume = false;
            updateProgress(position);
        }
    }

    /**
     * Ends a drag by applying the current cut to the player again. It then seeks to 0 when mode is
     * 0, or otherwise to the last seek position made relative to the start.
     */
    public void resetPlayback(int mode) {
        if (currentMedia == null) {
            return;
        }
        seeking3 = false;
        applyTrimToData(currentMedia, currentMedia.getStartTime(), currentMedia.getEndTime());
        long seek = 0;
        if (mode != 0) {
            seek = seekPosition - currentMedia.getStartTime();
        }
        updateProgress(seek);
        seekToPosition(seek, true, true);
    }

    /**
     * Uses the same linear mapping as fractionToTime, and seekToFraction uses this form.
     */
    public long fractionToPosition(float fraction) {
        return ((long) (fraction * ((float) getTrimSpan()))) + trimRange.getRangeStart();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Does nothing until onCreateWithIntent has set the media and the player exists. After
        // that, the cut saved at creation replaces the current one.
        if (currentMedia == null || fallbackMedia == null || player == null) {
            return;
        }
        currentMedia.setStartTime(fallbackMedia.getStartTime());
        currentMedia.setEndTime(fallbackMedia.getEndTime());
        currentMedia.setRange(fallbackMedia.getStartTime(), fallbackMedia.getEndTime());
        applyTrimToData(currentMedia, fallbackMedia.getStartTime(), fallbackMedia.getEndTime());
    }

    /**
     * Example: a range from 0 to 10,000,000 with the cut end at 7,500,000 gives 0.75;
     * getStartFraction does the same with the cut start.
     */
    public float getEndFraction() {
        float trimSpan = trimRange.getRangeEnd() - trimRange.getRangeStart();
        return (trimRange.getEndPosition() - trimRange.getRangeStart()) / trimSpan;
    }

    public float getStartFraction() {
        float trimSpan = trimRange.getRangeEnd() - trimRange.getRangeStart();
        return (trimRange.getStartPosition() - trimRange.getRangeStart()) / trimSpan;
    }

    @Override
    public String getTag() {
        return logTag;
    }

    @Override
    public void onCreateWithIntent(Intent intent, Bundle savedInstanceState, Bundle arguments) {
        super.onCreateWithIntent(intent, savedInstanceState, arguments);
        // When no item exists, setup stops and the host gets no data source.
        sessionId = getCurrentIndex();
        currentMedia = getCurrentItem();
        if (currentMedia == null) {
            return;
        }
        fallbackMedia = currentMedia.copy();
        trimRange = createTrimRange();
        initTrimPlayback();
        syncSeekBar();
        host.setDataSource(trimRange);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback is always paused when the screen resumes.
        player.pause();
    }

    @Override
    public void togglePlayPause() {
        if (player.isBusy()) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            if (pendingResume) {
                pendingResume = false;
                seekToPosition(0L, true, true);
                updateProgress(0L);
            }
            player.start();
        }
    }

    @Override
    public void onFrame(int status, int what, int extra, int time) {
        // Status 2, 3 or 4 turns auto-play off, and it is not turned back on here. Only status 3
        // counts as playing for onSeek.
        if (status == 3 || status == 2 || status == 4) {
            autoPlayEnabled = false;
        }
        playingFlag = status == 3;
        super.onFrame(status, what, extra, time);
    }

    /**
     * The left handle calls seekByFraction with isRight false, which moves the cut end. Before
     * that, the full source range is applied to the player.
     */
    public void onLeftHandleDrag(float fraction) {
        if (trimRange == null || currentMedia == null) {
            return;
        }
        applyTrimToData(currentMedia, currentMedia.getSourceStart(), currentMedia.getSourceEnd());
        seekByFraction(fraction, false);
    }

    public void onRightHandleDrag(float fraction) {
        if (trimRange == null || currentMedia == null) {
            return;
        }
        applyTrimToData(currentMedia, currentMedia.getSourceStart(), currentMedia.getSourceEnd());
        seekByFraction(fraction, true);
    }

    public void confirmTrim() {
        // Any failed check stops the confirm. isMediaReady and validateTrimLength show a toast
        // when they fail.
        if (isPlayerIdle() || currentMedia == null || trimRange == null || !isMediaReady() || !validateTrimLength()) {
            return;
        }
        player.pause();
        host.prepareRange(currentMedia.getFilePath(), trimRange.getStartPosition(), trimRange.getEndPosition());
    }
}
