package unnamed;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

/**
 * Told what happens to the items of {@link GraphicsItemStore}. The callbacks do nothing here;
 * listeners override those they need.
 */
public class GraphicsListener {

    public void onItemAdded(GraphicItem item) {
    }

    public void onItemRemoved(GraphicItem item) {
    }

    public void onItemSelected(GraphicItem item) {
    }

    public void onItemsChanged() {
    }
}
