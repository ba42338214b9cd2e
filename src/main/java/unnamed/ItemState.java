/*
 * Mutable per-item state; copyFrom overwrites three fields from a GraphicItem, truncating rotation
 * to an int, leaves flipped as is and returns this for chaining.
 */
package unnamed;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

public class ItemState {
    public int layerIndex;
    public boolean visible;
    public boolean locked;
    public boolean flipped;

    public ItemState copyFrom(GraphicItem graphicItem) {
        this.visible = graphicItem.isFlipX();
        this.locked = graphicItem.isFlipY();
        this.layerIndex = (int) graphicItem.getRotation();
        return this;
    }
}
