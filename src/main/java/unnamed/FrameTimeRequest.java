package unnamed;

/** The time of the frame the player hands out, in microseconds (the same value under the names its readers use). */
public class FrameTimeRequest {
    public long timestamp;
    public long playTime;
    public long timeUs;

    public FrameTimeRequest(long timestampUs) {
        this.timestamp = timestampUs;
        this.playTime = timestampUs;
        this.timeUs = timestampUs;
    }
}
