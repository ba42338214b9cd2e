/*
 * Plain holder for a titled value and its index.
 */
package unnamed;

public class ItemInfo {
    public String title;
    public String value;
    public int index;

}
