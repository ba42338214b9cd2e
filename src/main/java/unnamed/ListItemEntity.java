/*
 * Media list entry for a multi-type adapter, adding an id, name, title, subtitle and position to
 * MediaItem3.
 */
package unnamed;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ListItemEntity extends MediaItem3 implements MultiItemEntity {

    /**
     * Stays -1 until setPosition is called.
     */
    private long position = -1;
    private long itemId;
    private String name;
    /**
     * No setter changes this field, so getItemType always reports 2.
     */
    private int itemType = 2;
    private String title;
    private String subtitle;

    public void setPosition(long position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public long getItemId() {
        return itemId;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setItemId(long resId) {
        itemId = resId;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
