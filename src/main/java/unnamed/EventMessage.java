package unnamed;

/** A general event to the video screens. */
public class EventMessage {
    public final int what;

    public EventMessage(int what) {
        this.what = what;
    }
}
