package unnamed;

/** The media picker handed back a file to add (or was cancelled). */
public class ClipSelectEvent {
    public final MediaItem media;
    public final boolean cancelled;

    public ClipSelectEvent(MediaItem media, boolean cancelled) {
        this.media = media;
        this.cancelled = cancelled;
    }
}
