package unnamed;

import java.util.List;

/**
 * Told when the project's clips change. As a TimelineListener it takes the main track's changes
 * (TrackTimeline) and hands them on under the clip names (onClipInserted, ...); the item stores
 * call the ClipInfo methods. Override what is needed.
 */
public class ClipListener implements TimelineListener {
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
}
