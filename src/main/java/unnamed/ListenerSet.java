/*
 * Keeps an ordered list of timeline listeners and fans each timeline event out to them: item
 * changes, additions, moves, removals and updates, track changes, and release. Every notify method
 * walks the list from the last listener to the first and skips null entries, so removing the
 * current listener inside its callback does not skip the others. Adding does not check for
 * duplicates, so a listener registered twice is called twice per event.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class ListenerSet {
    private List<TimelineListener> listeners = new ArrayList<>();

    void addListener(TimelineListener eventListener) {
        if (null != eventListener) {
            this.listeners.add(eventListener);
        }
    }

    void clear() {
        this.listeners.clear();
    }

    void notifyTracksChanged(List<MediaItem> list) {
        for (int i = this.listeners.size() - 1; i >= 0; i--) {
            TimelineListener timelineEventListener = this.listeners.get(i);
            if (null != timelineEventListener) {
                timelineEventListener.onTracksChanged(list);
            }
        }
    }

    /**
     * Nothing is sent when shouldNotify is false, so callers can change an item without
     * broadcasting it.
     */
    void notifyItemChanged(int i, MediaItem mediaItem, boolean shouldNotify) {
        if (shouldNotify) {
            for (int size = this.listeners.size() - 1; size >= 0; size--) {
                TimelineListener timelineEventListener = this.listeners.get(size);
                if (null != timelineEventListener) {
                    timelineEventListener.onItemChanged(i, mediaItem);
                }
            }
        }
    }

    /**
     * Release is reported but the listeners are kept; clear is what drops them.
     */
    void notifyReleased() {
        for (int i = this.listeners.size() - 1; i >= 0; i--) {
            TimelineListener timelineEventListener = this.listeners.get(i);
            if (null != timelineEventListener) {
                timelineEventListener.onReleased();
            }
        }
    }

    void notifyItemAdded(int i, MediaItem mediaItem) {
        for (int size = this.listeners.size() - 1; size >= 0; size--) {
            TimelineListener timelineEventListener = this.listeners.get(size);
            if (null != timelineEventListener) {
                timelineEventListener.onItemAdded(i, mediaItem);
            }
        }
    }

    void notifyItemMoved(MediaItem mediaItem, int i, int i2) {
        for (int size = this.listeners.size() - 1; size >= 0; size--) {
            TimelineListener timelineEventListener = this.listeners.get(size);
            if (null != timelineEventListener) {
                timelineEventListener.onItemMoved(mediaItem, i, i2);
            }
        }
    }

    void notifyItemRemoved(int i, MediaItem mediaItem) {
        for (int size = this.listeners.size() - 1; size >= 0; size--) {
            TimelineListener timelineEventListener = this.listeners.get(size);
            if (null != timelineEventListener) {
                timelineEventListener.onItemRemoved(i, mediaItem);
            }
        }
    }

    public void notifyItemUpdated(int i, MediaItem mediaItem) {
        for (int size = this.listeners.size() - 1; size >= 0; size--) {
            TimelineListener timelineEventListener = this.listeners.get(size);
            if (null != timelineEventListener) {
                timelineEventListener.onItemUpdated(i, mediaItem);
            }
        }
    }

    /**
     * List.remove drops only the first matching entry, so a listener added twice stays registered
     * once.
     */
    void removeListener(TimelineListener eventListener) {
        if (null != eventListener) {
            this.listeners.remove(eventListener);
        }
    }
}
