/*
 * Decides, for each decoded video frame, which numbered action the caller should take. The
 * decision uses the frame's presentation time, the playback position and a state value from 0 to
 * 3. prepareRelease and startPlayback raise the state, while setReleaseMode, reset and setSurface
 * lower it. enable and disable toggle started, and setJoiningEnabled opens a joining window with a
 * deadline. getFrameAction computes how early the frame is, refines that through FrameDisplayTimer
 * and consults ReleaseListener; it returns an int and fills a FrameInfo.
 */
package unnamed;

import android.content.Context;
import android.view.Surface;

public final class VideoFrameReleaseController {
    private final FrameDisplayTimer displayTimer;
    private final ReleaseListener callback;
    private final long joiningTimeoutUs;
    /**
     * Ranges from 0 to 3; canRelease treats each value differently and throws for any other.
     */
    private int state;
    private boolean started;
    private Clock clock;
    private boolean pendingDrop;
    private boolean hasPendingOutput;
    private long lastFrameTimeUs;
    private float playbackSpeed;
    private long lastPresentationTimeUs;
    private long joiningDeadlineUs;
    private boolean forceRelease;
    private boolean hasSurface;
    private long startPositionUs;

    public VideoFrameReleaseController(Context context, ReleaseListener callback, long joiningTimeoutUs) {
        this.callback = callback;
        this.joiningTimeoutUs = joiningTimeoutUs;
        this.displayTimer = new FrameDisplayTimer(context);
        this.state = 0;
        // -9223372036854775807 serves as the unset marker for these times throughout the class.
        this.lastFrameTimeUs = -9223372036854775807L;
        this.lastPresentationTimeUs = -9223372036854775807L;
        this.joiningDeadlineUs = -9223372036854775807L;
        this.playbackSpeed = 1.0F;
        this.clock = Clock.DEFAULT;
    }

    /**
     * The early time is the gap between frame and position, divided by playbackSpeed. Once
     * started, the real time passed since elapsedRealtimeUs was sampled is subtracted. A frame at
     * 1,050,000, a position of 1,000,000 and a speed of 2 give 25,000, or 20,000 if 5,000 has
     * passed.
     */
    private long adjustReleaseTime(long targetPositionUs, long elapsedRealtimeUs, long framePresentationTimeUs) {
        long unadjustedFrameReleaseTimeNs = (long) ((double) (framePresentationTimeUs - targetPositionUs) / (double) this.playbackSpeed);
        return this.started ? unadjustedFrameReleaseTimeNs - (OtherUtils.msToUs(this.clock.elapsedRealtime()) - elapsedRealtimeUs) : unadjustedFrameReleaseTimeNs;
    }

    /**
     * Lowers state to max but never raises it.
     */
    private void capState(int max) {
        this.state = Math.min(this.state, max);
    }

    /**
     * Nothing is released while a joining window is open and forceRelease is false. State 0
     * releases only once started, and state 1 always. State 2 releases once the position reaches
     * the output stream start. State 3 releases only when started, output is pending or a recorded
     * frame position differs from the current one, and the listener agrees.
     */
    private boolean canRelease(
            long positionUs, long earlyUs, long outputStreamStartPositionUs) {
        if (joiningDeadlineUs != -9223372036854775807L && !forceRelease) {
            // Still joining.
            return false;
        }

        switch (state) {
            case 0:
                return started;
            case 1:
                return true;
            case 2:
                return positionUs >= outputStreamStartPositionUs;
            case 3:
                long elapsedRealtimeNowUs = OtherUtils.msToUs(clock.elapsedRealtime());
                long elapsedSinceStartOfLoopUs = elapsedRealtimeNowUs - startPositionUs;
                if (started) {
                    return (hasPendingOutput || (lastFrameTimeUs != -9223372036854775807L && lastFrameTimeUs != positionUs))
                            && callback.shouldDropFrame(earlyUs, elapsedSinceStartOfLoopUs);
                }
                return false;
            default:
                throw new IllegalStateException();
        }
    }

    public void prepareRelease() {
        // Moves state only from 0 to 1; higher states are kept.
        if (state == 0) {
            state = 1;
        }
    }

    public int getFrameAction(
            long presentationTimeUs,
            long positionUs,
            long elapsedRealtimeUs,
            long outputStreamStartPositionUs,
            boolean isLastFrame,
            boolean isFinalFrameWithRenderer,
            FrameInfo framePresentationInfo)
            throws RendererException {
        // FrameInfo is cleared first, so on every early return renderTimeUs stays unset.
        framePresentationInfo.reset();
        // The first call after enable records the position, so a later call at the same position
        // is seen as no progress.
        if (started && lastFrameTimeUs == -9223372036854775807L) {
            lastFrameTimeUs = positionUs;
        }
        // The display timer is told a presentation time only when it changes.
        if (lastPresentationTimeUs != presentationTimeUs) {
            displayTimer.setFrameTime(presentationTimeUs);
            lastPresentationTimeUs = presentationTimeUs;
        }
        framePresentationInfo.releaseTimeUs =
                adjustReleaseTime(positionUs, elapsedRealtimeUs, presentationTimeUs);

        // A last frame that is not the renderer's final frame returns 3 before any surface check.
        if (isLastFrame && !isFinalFrameWithRenderer) {
            return 3;
        }

        // Without a surface, the result is 4 if the listener skips and 3 when started and less
        // than 30000 early. Otherwise pendingDrop, which isReadyToRelease reads, is set and 5 is
        // returned.
        if (!hasSurface) {
            if (callback.shouldSkipFrame(
                    framePresentationInfo.releaseTimeUs, positionUs, elapsedRealtimeUs, isFinalFrameWithRenderer, true)) {
                return 4;
            }
            if (started && framePresentationInfo.releaseTimeUs < 30000) {
                return 3;
            }
            pendingDrop = true;
            return 5;
        }

        boolean canRelease = canRelease(positionUs, framePresentationInfo.releaseTimeUs, outputStreamStartPositionUs);
        if (canRelease) {
            return 0;
        }

        // When not started, or when the position has not moved since the recorded frame position,
        // the result is 5.
        if (!started || positionUs == lastFrameTimeUs) {
            return 5;
        }

        long systemNanoTime = clock.nanoTime();
        // The early time is scaled by 1000 and added to clock.nanoTime() for the display timer.
        // renderTimeUs takes its adjusted value, and releaseTimeUs is recomputed from it by
        // subtracting the same nanoTime and dividing by 1000.
        framePresentationInfo.renderTimeUs = displayTimer.adjustReleaseTime(
                framePresentationInfo.releaseTimeUs * 1000 + systemNanoTime, presentationTimeUs);
        framePresentationInfo.releaseTimeUs = (framePresentationInfo.renderTimeUs - systemNanoTime) / 1000;

        // Joining counts only with a deadline set and forceRelease false, the same test canRelease
        // makes.
        boolean isCurrentlyJoining = joiningDeadlineUs != -9223372036854775807L && !forceRelease;
        if (callback.shouldSkipFrame(framePresentationInfo.releaseTimeUs, positionUs, elapsedRealtimeUs, isFinalFrameWithRenderer, isCurrentlyJoining)) {
            return 4;
        }

        if (callback.shouldDropBuffer(framePresentationInfo.releaseTimeUs, elapsedRealtimeUs, isFinalFrameWithRenderer)) {
            // A dropped buffer maps to 3 while joining and 2 otherwise.
            return isCurrentlyJoining ? 3 : 2;
        }

        // Frames more than 50000 early return 5; the rest return 1.
        return framePresentationInfo.releaseTimeUs > 50000 ? 5 : 1;
    }

    /**
     * In surfaceless mode, state 3, or a pending drop with no surface, ends joining and reports
     * ready. Otherwise readiness holds only while the joining deadline is still ahead of
     * clock.elapsedRealtime(), and reaching the deadline clears it.
     */
    public boolean isReadyToRelease(boolean inSurfacelessMode) {
        if (inSurfacelessMode && (state == 3 || !hasSurface && pendingDrop)) {
            joiningDeadlineUs = -9223372036854775807L;
            return true;
        } else if (joiningDeadlineUs == -9223372036854775807L) {
            // Not joining.
            return false;
        } else if (clock.elapsedRealtime() < joiningDeadlineUs) {
            // Joining but the deadline hasn't been reached.
            return true;
        } else {
            // Joining but the deadline has been reached.
            joiningDeadlineUs = -9223372036854775807L;
            return false;
        }
    }

    public void setJoiningEnabled(boolean joiningEnabled) {
        forceRelease = joiningEnabled;
        // A timeout of 0 or less leaves no deadline, so no window opens; forceRelease also makes
        // canRelease ignore an open window.
        joiningDeadlineUs =
                joiningTimeoutUs > 0 ? clock.elapsedRealtime() + joiningTimeoutUs : -9223372036854775807L;
    }

    public boolean startPlayback() {
        // Returns true only when state was not already 3, then enters state 3 and restarts the
        // time origin that canRelease measures from.
        boolean isStartedAndReady = state != 3;
        state = 3;
        startPositionUs = OtherUtils.msToUs(clock.elapsedRealtime());
        return isStartedAndReady;
    }

    public void enable() {
        started = true;
        // startPositionUs is the real-time origin that state 3 measures elapsed time from.
        startPositionUs = OtherUtils.msToUs(clock.elapsedRealtime());
        displayTimer.start();
    }

    public void disable() {
        started = false;
        joiningDeadlineUs = -9223372036854775807L;
        displayTimer.stop();
    }

    public void setReleaseMode(int releaseMode) {
        // Mode 0 sets state 1, mode 1 sets state 0, mode 2 caps it at 2, and any other mode
        // throws; the display timer is reset in every valid case.
        switch (releaseMode) {
            case 0:
                state = 1;
                break;
            case 1:
                state = 0;
                break;
            case 2:
                capState(2);
                break;
            default:
                throw new IllegalStateException();
        }
        displayTimer.reset();
    }

    public void reset() {
        displayTimer.reset();
        lastPresentationTimeUs = -9223372036854775807L;
        lastFrameTimeUs = -9223372036854775807L;
        // Both recorded times are cleared and state is capped at 1, so states 2 and 3 have to be
        // entered again.
        capState(1);
        joiningDeadlineUs = -9223372036854775807L;
    }

    public void setFrameRateMode(int mode) {
        displayTimer.setFrameRateMode(mode);
    }

    public void setClock(Clock clock) {
        this.clock = clock;
    }

    public void setPlaybackSpeed(float speed) {
        // Only the display timer receives this value; the division in adjustReleaseTime uses the
        // value stored by setFrameRate.
        displayTimer.setPlaybackSpeed(speed);
    }

    public void setSurface(Surface surface) {
        // Any surface change, null included, clears pendingDrop and caps state at 1.
        hasSurface = surface != null;
        pendingDrop = false;
        displayTimer.setSurface(surface);
        capState(1);
    }

    public void setFrameRate(float frameRate) {
        // Rates must be positive; an unchanged rate returns without touching the display timer.
        Assertions.checkArgument(frameRate > 0);
        if (frameRate == playbackSpeed) {
            return;
        }
        playbackSpeed = frameRate;
        displayTimer.setFrameRate(frameRate);
    }

    /**
     * getFrameAction calls shouldSkipFrame and shouldDropBuffer, and canRelease calls
     * shouldDropFrame in state 3.
     */
    public interface ReleaseListener {
        boolean shouldDropFrame(long earlyUs, long elapsedRealtimeUs);

        boolean shouldSkipFrame(long earlyUs, long positionUs, long elapsedRealtimeUs, boolean isLastFrame, boolean flushing) throws RendererException;

        boolean shouldDropBuffer(long earlyUs, long elapsedRealtimeUs, boolean isLastFrame);
    }

    /**
     * Filled by getFrameAction with the adjusted early time and the display timer's render time;
     * both read as unset after reset.
     */
    public static class FrameInfo {
        private long releaseTimeUs;
        private long renderTimeUs;

        public FrameInfo() {
            releaseTimeUs = -9223372036854775807L;
            renderTimeUs = -9223372036854775807L;
        }

        public long getReleaseTimeUs() {
            return releaseTimeUs;
        }

        public long getRenderTimeUs() {
            return renderTimeUs;
        }

        private void reset() {
            releaseTimeUs = -9223372036854775807L;
            renderTimeUs = -9223372036854775807L;
        }
    }
}
