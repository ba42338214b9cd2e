package unnamed;

/** Marks a listener of the index of the item a list is working on (see RecordingListAdapter). */
public interface IndexListener<T> {
}
