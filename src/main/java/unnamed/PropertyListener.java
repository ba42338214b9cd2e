package unnamed;

import java.beans.PropertyChangeEvent;

/**
 * Listener for index, property and size changes of an item list, and for the list being cleared.
 */
public interface PropertyListener extends ItemListBase<ItemStyleEditor> {

    void onIndexChanged(int selectedIndex);

    void onCleared();

    void onPropertyChange(PropertyChangeEvent event);

    void onSizeChanged(int added, int removed);

}
