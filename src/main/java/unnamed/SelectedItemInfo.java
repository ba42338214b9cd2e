package unnamed;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

/** What the editor keeps of the selected item while it plays: where the item starts (µs). */
public class SelectedItemInfo {
    public long startTime;

    public SelectedItemInfo(GraphicItem item) {
        this.startTime = item.getStartTime();
    }
}
