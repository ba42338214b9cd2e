/*
 * View side of the image picker, handed groups of MediaItem3 to display.
 */
package unnamed;

import java.util.List;

public interface ItemListView extends ItemListBase<ImagePickerPresenter> {

    void showItems(List<ItemGroup2<MediaItem3>> items, boolean clear);

}
