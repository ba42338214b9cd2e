package unnamed;

/** A touch on a timeline track. */
public class TrackEvent {
    public final int action;
    public final float x;
    public final float y;

    public TrackEvent(int action, float x, float y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }
}
