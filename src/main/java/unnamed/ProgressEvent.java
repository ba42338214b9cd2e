package unnamed;

/**
 * The elapsed time of the running recording, in milliseconds, as the video encoder reports it.
 */
public class ProgressEvent {
    private long elapsed;

    public ProgressEvent(long elapsed) {
        this.elapsed = elapsed;
    }

    public long getElapsed() {
        return elapsed;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public long getDuration() {
        return elapsed;
    }
}
