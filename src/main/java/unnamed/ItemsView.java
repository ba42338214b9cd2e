/*
 * Declares a view that receives grouped media items, with a flag saying whether the change should
 * animate.
 */
package unnamed;

import java.util.List;

public interface ItemsView extends ItemListBase<ItemListener> {
    void setItems(List<ItemGroup2<MediaItem3>> items, boolean shouldAnimate);
}
