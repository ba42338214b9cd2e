package unnamed;

/** The converting dialog's result: the converted clip (or the conversion was cancelled), which the editor adds as a picked clip. */
public class ClipResultEvent extends ClipSelectEvent {

    public ClipResultEvent(MediaItem item, boolean cancelled) {
        super(item, cancelled);
    }
}
