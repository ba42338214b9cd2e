/*
 * Callbacks for an item being added, removed or updated.
 */
package unnamed;

public interface ItemListener {

    void onAdded(Listener3 item);

    void onRemoved(Listener3 item);

    void onUpdated(Listener3 item);

}
