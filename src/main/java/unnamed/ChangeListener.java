package unnamed;

/** Told when the items of a track list change. */
public interface ChangeListener {
    void onAdded(ClipInfo item);

    void onRemoved(ClipInfo item);

    void onItemAdded(ClipInfo item);

    void onItemRemoved(ClipInfo item);

    void onItemUpdated(ClipInfo item, int fromLayer, int fromTrack, int toLayer, int toTrack);

    default void onCleared() {
    }
}
