package unnamed;

public class PlaybackState {

    private boolean paused;
    private boolean ended;
    private boolean muted;
    private boolean looping;

    public PlaybackState(boolean muted, boolean looping) {
        this.muted = muted;
        this.looping = looping;
    }

    public boolean getPaused() {
        return paused;
    }

    public boolean getLooping() {
        return looping;
    }

    public boolean getMuted() {
        return muted;
    }

    public boolean getEnded() {
        return ended;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    // The recorder's state as RecordService builds it: RecordingState(recording, paused) is
    // PlaybackState(muted, looping), so "muted" is the first flag and "looping" the second.

    public boolean isRecording() {
        return muted;
    }

    public boolean isPaused() {
        return looping;
    }

    /** A recording is on: what the notification's and the tips' checks mean by enabled. */
    public boolean isEnabled() {
        return muted;
    }

    public boolean isTipEnabled() {
        return muted;
    }

    /** The session still holds (it has not ended). */
    public boolean isValid() {
        return !ended;
    }

    public boolean isEnded() {
        return ended;
    }

    /** A recording is going (recording or paused): links must not change the source then. */
    public boolean isBusy() {
        return muted || looping;
    }

    /** A recording is on (what the main screen reads as "active"). */
    public boolean isActive() {
        return muted;
    }
}
