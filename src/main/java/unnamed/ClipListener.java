package unnamed;

import java.util.List;

/**
 * Told when the project's clips change. As a TimelineListener it takes the main track's changes
 * (TrackTimeline) and hands them on under the clip names (onClipInserted, ...); the item stores
 * call the ClipInfo methods. Override what is needed.
 */
public class ClipListener implements TimelineListener, ChangeListener {
    public void onClipAdded(ClipInfo clip) {
    }

    public void onClipRemoved(ClipInfo clip) {
    }

    public void onClipReplaced(ClipInfo clip) {
    }

    public void onClipTrimmed(ClipInfo clip, int index, int from, int to, int flags) {
    }

    public void onAllRemoved() {
    }

    public void onClipsRestored(List<MediaItem> clips) {
    }

    public void onClipInserted(int index, MediaItem item) {
    }

    public void onClipRemoved(int index, MediaItem item) {
    }

    public void onClipChanged(int index, MediaItem item) {
    }

    public void onClipMoved(MediaItem item, int from, int to) {
    }

    @Override
    public void onTracksChanged(List<MediaItem> items) {
        if (items == null || items.isEmpty()) {
            onAllRemoved();
        } else {
            onClipsRestored(items);
        }
    }

    @Override
    public void onItemChanged(int index, MediaItem item) {
        onClipChanged(index, item);
    }

    @Override
    public void onItemAdded(int index, MediaItem item) {
        onClipInserted(index, item);
    }

    @Override
    public void onItemMoved(MediaItem item, int from, int to) {
        onClipMoved(item, from, to);
    }

    @Override
    public void onItemRemoved(int index, MediaItem item) {
        onClipRemoved(index, item);
    }

    @Override
    public void onItemUpdated(int index, MediaItem item) {
        onClipChanged(index, item);
    }

    // As a ChangeListener of an item store (graphic items, audio clips).

    @Override
    public void onAdded(ClipInfo item) {
        onClipAdded(item);
    }

    @Override
    public void onRemoved(ClipInfo item) {
        onClipRemoved(item);
    }

    @Override
    public void onItemAdded(ClipInfo item) {
        onClipReplaced(item);
    }

    @Override
    public void onItemRemoved(ClipInfo item) {
        onClipRemoved(item);
    }

    @Override
    public void onItemUpdated(ClipInfo item, int fromLayer, int fromTrack, int toLayer, int toTrack) {
        onClipTrimmed(item, fromLayer, fromTrack, toLayer, toTrack);
    }
}
