package unnamed;

/** Whether the preview may play past the trimmed range. */
public class PlayLimitEvent {
    public final boolean limited;

    public PlayLimitEvent(boolean limited) {
        this.limited = limited;
    }
}
