package unnamed;

import java.util.List;

/** Told when the clips of the main track change. */
public interface TimelineListener {
    void onTracksChanged(List<MediaItem> items);

    void onItemChanged(int index, MediaItem item);

    default void onReleased() {
    }

    void onItemAdded(int index, MediaItem item);

    void onItemMoved(MediaItem item, int from, int to);

    void onItemRemoved(int index, MediaItem item);

    void onItemUpdated(int index, MediaItem item);
}
