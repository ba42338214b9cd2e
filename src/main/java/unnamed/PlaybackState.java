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
}
