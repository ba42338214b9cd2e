/*
 * Wraps an Android SparseArray, so its keys stay sorted. keyAt and valueAt walk the entries by
 * index from 0 to size()-1 in ascending key order.
 */
package unnamed;

import android.util.SparseArray;

/** A map from int keys to values. */
public class IntKeyMap<V> {
    private final SparseArray<V> values = new SparseArray<>();

    public void put(int key, V value) {
        values.put(key, value);
    }

    public V get(int key) {
        // Returns null for a key that is absent.
        return values.get(key);
    }

    public void remove(int key) {
        values.remove(key);
    }

    public int size() {
        return values.size();
    }

    public int keyAt(int index) {
        return values.keyAt(index);
    }

    public V valueAt(int index) {
        return values.valueAt(index);
    }

    public void clear() {
        values.clear();
    }
}
