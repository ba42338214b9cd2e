/*
 * Groups four final collections, by view, by int id, in a SparseLongMap and by name; the
 * constructor only creates them empty.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;

class ViewCache {
    final x5<View, mX0> viewInfos;
    final SparseArray<View> viewsById;
    final SparseLongMap<View> scrapViews;
    final x5<String, View> viewsByName;

    public ViewCache() {
        viewInfos = new x5<View, mX0>();
        viewsById = new SparseArray<View>();
        scrapViews = new SparseLongMap<View>();
        viewsByName = new x5<String, View>();
    }
}
