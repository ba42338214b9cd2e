/*
 * Estimates an AudioTrack's playback position from AudioTrack.getTimestamp snapshots. The inner
 * poller turns each snapshot's raw frame counter into a running frame count, and the outer class
 * projects that snapshot forward to any system time at a given playout speed. A five-state machine
 * in updatePosition decides how often to poll and whether to trust the timestamp: it waits for a
 * fresh timestamp, checks that a second one agrees, then polls rarely while advancing. Callers
 * call updatePosition repeatedly with the current time in microseconds, call pause before pausing
 * the track, and call reset to start over. A drift of more than 5 s notifies the listener and
 * enters the error state.
 */
package unnamed;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

final class AudioTrackPositionTracker {
    private static final int STATE_INITIALIZING = 0;
    private static final int STATE_TIMESTAMP = 1;
    private static final int STATE_TIMESTAMP_ADVANCING = 2;
    private static final int STATE_NO_TIMESTAMP = 3;
    private static final int STATE_ERROR = 4;

    private final AudioPlaybackTracker.Listener listener;
    private final int sampleRate;
    private final AudioTimestampPoller timestampPoller;
    private int state;
    /**
     * Minimum gap between polls when updatePosition is not forced; setState sets it for each
     * state.
     */
    private long sleepIntervalUs;
    private long lastCheckTimeUs;
    private long lastSystemTimeUs;
    /**
     * Despite the Us suffixes, previousPositionUs holds a frame count and
     * previousExpectedPositionUs holds a timestamp system time in microseconds; together they form
     * the baseline snapshot that canRecalibrate compares against.
     */
    private long previousPositionUs;
    private long previousExpectedPositionUs;

    public AudioTrackPositionTracker(AudioTrack audioTrack, AudioPlaybackTracker.Listener listener) {
        timestampPoller = new AudioTimestampPoller(audioTrack);
        sampleRate = audioTrack.getSampleRate();
        this.listener = listener;
        // Starts in the initializing state, so the sleep interval and baseline fields get their
        // initial values.
        reset();
    }

    /**
     * Runs only after a successful poll. The first test compares the timestamp's own system time
     * with now; the second compares the projected position with the caller's playout time. A
     * healthy check while in the error state calls reset, which is the only way out of error.
     */
    private void checkForDrift(long systemTimeUs, float playoutSpeed, long playoutTimeUs) {
        long timestampPositionUs = timestampPoller.getTimestampUs();
        long expectedTimestampPositionUs = getExpectedPositionUs(systemTimeUs, playoutSpeed);
        if (Math.abs(timestampPositionUs - systemTimeUs) > 5000000L) {
            // The timestamp's system time is more than 5 s away from the current system time.
            listener.onTimestampSystemTimeMismatch(timestampPoller.getPositionFrames(), timestampPositionUs, systemTimeUs, playoutTimeUs);
            setState(STATE_ERROR);
        } else if (Math.abs(expectedTimestampPositionUs - playoutTimeUs) > 5000000L) {
            // The position derived from the timestamp is more than 5 s away from the playout position.
            listener.onTimestampPositionMismatch(timestampPoller.getPositionFrames(), timestampPositionUs, systemTimeUs, playoutTimeUs);
            setState(STATE_ERROR);
        } else if (state == STATE_ERROR) {
            reset();
        }
    }

    /**
     * Projects the latest snapshot forward to systemTimeUs; getCurrentPositionUs returns this
     * value directly in every state.
     */
    private long getExpectedPositionUs(long systemTimeUs, float playoutSpeed) {
        return computeExpectedPosition(
                timestampPoller.getPositionFrames(),
                timestampPoller.getTimestampUs(),
                systemTimeUs,
                playoutSpeed);
    }

    /**
     * Adds two parts: the snapshot's frame position converted to microseconds at the track's
     * sample rate, and the system time elapsed since the snapshot converted to media time for the
     * playout speed.
     */
    private long computeExpectedPosition(long timestampPositionFrames, long timestampSystemTimeUs, long systemTimeUs, float playoutSpeed) {
        return MediaTimeUtil.framesToDurationUs(timestampPositionFrames, sampleRate)
                + MediaTimeUtil.mediaDurationForPlayoutDuration(systemTimeUs - timestampSystemTimeUs, playoutSpeed);
    }

    /**
     * Treats the timestamp as advancing only if two things hold: the frame count grew past the
     * stored baseline, and the projections from the baseline and from the new snapshot agree to
     * within 1000 µs at the same system time.
     */
    private boolean canRecalibrate(long systemTimeUs, float playoutSpeed) {
        long positionFrames = timestampPoller.getPositionFrames();
        if (positionFrames <= previousPositionUs) {
            // The frame position has not advanced.
            return false;
        }
        long expectedTimestampPositionUs = computeExpectedPosition(
                previousPositionUs, previousExpectedPositionUs, systemTimeUs, playoutSpeed);
        long trendedPositionUs = getExpectedPositionUs(systemTimeUs, playoutSpeed);
        return Math.abs(trendedPositionUs - expectedTimestampPositionUs) < 1000;
    }

    /**
     * Entering a state sets its poll interval: 10 ms while initializing or confirming, 10 s once
     * advancing or without timestamps, and 0.5 s in error; any other value throws.
     */
    private void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_INITIALIZING:
                // Initializing clears the baseline and records the reset moment in
                // lastSystemTimeUs, which the later timeouts measure from.
                lastCheckTimeUs = 0;
                previousPositionUs = -1;
                // Unset time value.
                previousExpectedPositionUs = -9223372036854775807L;
                lastSystemTimeUs = System.nanoTime() / 1000;
                sleepIntervalUs = 10000L;
                break;
            case STATE_TIMESTAMP:
                sleepIntervalUs = 10000L;
                break;
            case STATE_TIMESTAMP_ADVANCING:
            case STATE_NO_TIMESTAMP:
                sleepIntervalUs = 10000000L;
                break;
            case STATE_ERROR:
                sleepIntervalUs = 500000L;
                break;
            default:
                throw new IllegalStateException();
        }
    }

    public void pause() {
        // Makes the next backwards jump in frame position count as a restart rather than a wrap.
        timestampPoller.requestWrapCorrection();
    }

    public long getCurrentPositionUs(long systemTimeUs, float playoutSpeed) {
        return getExpectedPositionUs(systemTimeUs, playoutSpeed);
    }

    public boolean isPlaying() {
        return state == STATE_TIMESTAMP_ADVANCING;
    }

    public boolean isWaitingForStart() {
        return state == STATE_INITIALIZING || state == STATE_TIMESTAMP;
    }

    public void updatePosition(long systemTimeUs, float playoutSpeed, long playoutTimeUs, boolean canTrack) {
        // Unless canTrack forces a poll, a call closer to the last check than the state's interval
        // does nothing; for example, while advancing, a call 3 s after the last check returns at
        // once.
        if (!canTrack && systemTimeUs - lastCheckTimeUs < sleepIntervalUs) {
            return;
        }
        lastCheckTimeUs = systemTimeUs;
        boolean hasTimestamp = timestampPoller.updateTimestamp();
        if (hasTimestamp) {
            // Drift checking can move the state to error, or back to initializing, before the
            // switch below reads it.
            checkForDrift(systemTimeUs, playoutSpeed, playoutTimeUs);
        }
        switch (state) {
            case STATE_INITIALIZING:
                if (hasTimestamp) {
                    // Timestamps taken before the last reset are ignored; the first newer one
                    // becomes the baseline.
                    if (timestampPoller.getTimestampUs() >= lastSystemTimeUs) {
                        previousPositionUs = timestampPoller.getPositionFrames();
                        previousExpectedPositionUs = timestampPoller.getTimestampUs();
                        setState(STATE_TIMESTAMP);
                    }
                } else if (systemTimeUs - lastSystemTimeUs > 500000L) {
                    setState(STATE_NO_TIMESTAMP);
                }
                break;
            case STATE_TIMESTAMP:
                if (hasTimestamp) {
                    if (canRecalibrate(systemTimeUs, playoutSpeed)) {
                        setState(STATE_TIMESTAMP_ADVANCING);
                    } else {
                        // If timestamps still disagree more than 2 s after reset, the tracker
                        // gives up on them; before that, the new snapshot replaces the baseline
                        // and the next poll tries again.
                        if (systemTimeUs - lastSystemTimeUs > 2000000L) {
                            setState(STATE_NO_TIMESTAMP);
                        } else {
                            previousPositionUs = timestampPoller.getPositionFrames();
                            previousExpectedPositionUs = timestampPoller.getTimestampUs();
                        }
                    }
                } else {
                    // Losing the timestamp while confirming, or while advancing below, starts over
                    // from initializing.
                    reset();
                }
                break;
            case STATE_TIMESTAMP_ADVANCING:
                if (!hasTimestamp) {
                    reset();
                }
                break;
            case STATE_NO_TIMESTAMP:
                // A timestamp that appears after the tracker gave up restarts detection from
                // scratch.
                if (hasTimestamp) {
                    reset();
                }
                break;
            case STATE_ERROR:
                // The error state stays put here and waits for checkForDrift to reset it.
                break;
            default:
                throw new IllegalStateException();
        }
    }

    public void reset() {
        setState(STATE_INITIALIZING);
    }

    /**
     * Wraps the track and one reused AudioTimestamp; updateTimestamp fills it in, and the getters
     * read the values from the last successful call.
     */
    private static final class AudioTimestampPoller {
        private final AudioTrack track;
        private final AudioTimestamp timestamp;
        private long lastRawPosition;
        private boolean pendingWrapAdjust;
        private long positionFrames;
        private long wrapCount;
        private long wrapOffset;

        public AudioTimestampPoller(AudioTrack audioTrack) {
            this.track = audioTrack;
            this.timestamp = new AudioTimestamp();
        }

        public void requestWrapCorrection() {
            pendingWrapAdjust = true;
        }

        public long getPositionFrames() {
            return positionFrames;
        }


        public long getTimestampUs() {
            // Converts the snapshot's nanosecond system time to microseconds by integer division.
            return timestamp.nanoTime / 1000;
        }

        public boolean updateTimestamp() {
            boolean ok = track.getTimestamp(timestamp);
            if (ok) {
                long currentPosition = timestamp.framePosition;
                // A raw position smaller than the last one is handled in one of two ways. After
                // pause, it is a restart: the last raw position is added to a fixed offset so the
                // count continues. Otherwise it counts as a wrap, which adds 2^32.
                if (lastRawPosition > currentPosition) {
                    if (pendingWrapAdjust) {
                        wrapOffset += lastRawPosition;
                        pendingWrapAdjust = false;
                    } else {
                        wrapCount++;
                    }
                }
                lastRawPosition = currentPosition;
                // Example: last raw 4294967000, new raw 100, no pending restart: wrapCount becomes
                // 1 and positionFrames is 100 + 4294967296 = 4294967396.
                positionFrames = currentPosition + wrapOffset + (wrapCount << 32);
            }
            return ok;
        }
    }
}
