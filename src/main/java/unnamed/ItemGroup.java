/*
 * Graphic item that holds an ordered list of child items and tracks the selected child by its
 * index. Selection and the aspect-lock flag are tied together. Selecting a child locks that child
 * and the group and unlocks every other child. Unlocking the group resets the index to 0 and
 * unlocks all children. Only selectedIndex is serialized; the children list is transient and must
 * be filled again through addItems.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.milelia.screenrecorder.gui.graphicsitems.GraphicItem;

public abstract class ItemGroup<T extends GraphicItem>
    extends GraphicItem {
    private static final String TAG = StringDecoder2.decode("", "");
    /**
     * Starts at -1, meaning nothing is selected. The accessors treat any out-of-range value as no
     * selection and return null.
     */
    @SerializedName("IG_1")
    protected int selectedIndex = -1;

    protected transient List<T> items = new ArrayList<>();

    public ItemGroup(Context context) {
        super(context);
    }

    @Override
    public void initContent() {
        Logger3.log(TAG, StringDecoder2.decode("", ""));
        for (T item : items)
            item.initContent();
    }

    @Override
    public void setAspectLocked(boolean aspectLocked) {
        super.setAspectLocked(aspectLocked);
        if (!aspectLocked) {
            selectedIndex = 0;
            for (T item : items)
                item.setAspectLocked(false);
        }
    }

    public void addItems(List<T> newItems) {
        if (newItems != null)
            items.addAll(newItems);
    }

    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public List<T> getItems() {
        return items;
    }


    public T getSelectedItem() {
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }


    public void selectItemAt(int index) {
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            if (item != null) {
                setSelectedItem(item);
            }
        }
    }

    public void setSelectedItem(T item) {
        // Matching is by reference, not by equals, and null children are skipped. If the item is
        // absent, every child is unlocked while selectedIndex keeps its old value.
        for (int i = 0; i < items.size(); i++) {
            T sub = items.get(i);
            if (sub != null) {
                if (sub == item) {
                    aspectLocked = true;
                    sub.setAspectLocked(true);
                    selectedIndex = i;
                } else {
                    sub.setAspectLocked(false);
                }
            }
        }
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

}
