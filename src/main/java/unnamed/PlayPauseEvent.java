package unnamed;

/** The preview was started or paused. */
public class PlayPauseEvent {
    public boolean playing;

    public PlayPauseEvent() {
    }

    public PlayPauseEvent(boolean playing) {
        this.playing = playing;
    }
}
