package unnamed;

/** Told of each edit EditEventTracker counts. */
public interface TrackEventListener {
    default void onEditTracked(Object event) {
    }
}
