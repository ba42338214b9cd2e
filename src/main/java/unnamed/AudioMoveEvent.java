package unnamed;

/** An audio clip of the project was moved to a new start time (µs). */
public class AudioMoveEvent {
    public final int index;
    public final long startTime;

    public AudioMoveEvent(int index, long startTime) {
        this.index = index;
        this.startTime = startTime;
    }
}
