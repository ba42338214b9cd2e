/*
 * Forwards loaded items to a listener that is held only weakly, handing delivery to ThreadHelper
 * so that the listener is called later from run. onItemsLoaded stores the latest items and names
 * and posts this object; run delivers the items once and then clears them. If the listener has
 * been garbage collected, nothing is stored or delivered.
 */
package unnamed;

import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.List;

public class WeakDataDispatcher implements ItemLoader.Listener, Runnable {

    private List<DataItem> pendingItems;

    private SparseArray<String> pendingNames = new SparseArray<>();

    private WeakReference<ItemLoader.Listener> listenerRef;

    WeakDataDispatcher(ItemLoader.Listener listener) {
        this.listenerRef = new WeakReference<ItemLoader.Listener>(listener);
    }

    @Override
    public void onItemsLoaded(List<DataItem> items, SparseArray<String> names) {
        if (listenerRef.get() != null) {
            // Each call replaces any data not yet delivered, so only the latest items reach the
            // listener.
            this.pendingItems = items;
            this.pendingNames = names;
            ThreadHelper.getInstance().post(this);
        }
    }

    @Override
    public void run()
    {
        ItemLoader.Listener l = (ItemLoader.Listener)this.listenerRef.get();
        if (l != null)
        {
            List<DataItem> items = this.pendingItems;
            if (items != null)
            {
                l.onItemsLoaded(items, this.pendingNames);
                // Clearing the items means that another posted run, with no new data, delivers
                // nothing.
                this.pendingItems = null;
            }
        }
    }
}
