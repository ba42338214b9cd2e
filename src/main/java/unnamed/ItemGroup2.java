/*
 * Holds a titled, keyed list of media items. equals and hashCode take identity from the key alone,
 * so title, subtitle and items play no part in matching.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup2<T extends MediaItem3> {
    private String title;
    private String subtitle;
    private String key;
    private List<T> items = new ArrayList();
    public void addItem(T item) { this.items.add(item); }
    public void addItems(List<T> list) { this.items.addAll(list); }
    /**
     * Returns null instead of throwing when the list is empty.
     */
    public T getFirstItem() {
        if (this.items == null || this.items.size() <= 0) return null;
        return this.items.get(0);
    }
    public List<T> getItems() { return this.items; }
    public String getSubtitle() { return this.subtitle; }
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ItemGroup2)) return false;
        // Compares only the keys, through FileUtils6.textEquals.
        return FileUtils6.textEquals(this.key, ((ItemGroup2) obj).key);
    }
    public String getKey() { return this.key; }
    public void setTitle(String title) { this.title = title; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    /**
     * A null or empty key falls back to the identity hash; otherwise the key's string hash is
     * used.
     */
    public int hashCode() { return TextUtils.isEmpty(this.key) ? super.hashCode() : this.key.hashCode(); }
    public void setKey(String key) { this.key = key; }
    public int getItemCount() { return this.items != null ? this.items.size() : 0; }
}
