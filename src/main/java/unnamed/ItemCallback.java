/*
 * Callback that receives an Event through onItem and returns nothing.
 */
package unnamed;

public interface ItemCallback {
    void onItem(Event result);
}
