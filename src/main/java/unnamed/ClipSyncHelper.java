package unnamed;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

/**
 * Keeps the graphic items (texts, stickers) inside the project when the clips change: after a
 * clip went or changed, an item that now starts past the end is removed and one that runs past
 * the end is cut there.
 */
public class ClipSyncHelper {
    private final TrackTimeline clips;
    private final GraphicsItemStore items;

    public ClipSyncHelper(TrackTimeline clips, GraphicsItemStore items) {
        this.clips = clips;
        this.items = items;
    }

    public void reset() {
        clampItems();
    }

    public void remove(MediaItem item) {
        clampItems();
    }

    public void insert(int index, MediaItem item) {
        clampItems();
    }

    public void update(int index, MediaItem item) {
        clampItems();
    }

    public void move(MediaItem item) {
        clampItems();
    }

    private void clampItems() {
        if (clips == null || items == null) {
            return;
        }
        long total = clips.getTotalDuration();
        if (total <= 0) {
            return;
        }
        for (GraphicItem item : new java.util.ArrayList<>(items.getItems())) {
            if (item.getStartTime() >= total) {
                items.removeItem(item);
            } else if (item.getEndTime() > total) {
                ItemUtils.setTimes(item, item.getStartTime(), 0, total - item.getStartTime());
            }
        }
    }
}
