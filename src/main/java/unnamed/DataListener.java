/*
 * Marker interface that fixes ItemListBase's element type to DataEntry and adds nothing.
 */
package unnamed;

public interface DataListener extends ItemListBase<DataEntry> {
}
