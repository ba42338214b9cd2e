package unnamed;

/** An audio clip of the project was removed. */
public class AudioItemEvent {
    public final int index;

    public AudioItemEvent(int index) {
        this.index = index;
    }
}
