/*
 * Adds a HashMap index to SafeIterableMap, so key lookups go through hashing. putIfAbsent and
 * remove update both the list and the index. findEntry returns the mPrevious link of the key's
 * entry, or null when the key is absent.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class SimpleMapCache<K, V> extends SafeIterableMap<K, V> {

    private final HashMap<K, SafeIterableMap.Entry<K, V>> map = new HashMap<>();

    public boolean contains(K key) {
        return map.containsKey(key);
    }

    @Override
    protected SafeIterableMap.Entry<K, V> get(K key) {
        return map.get(key);
    }

    @Override
    public V putIfAbsent(K key, V value) {
        SafeIterableMap.Entry<K, V> entry = get(key);
        if (entry != null) {
            return entry.mValue;
        }
        map.put(key, put(key, value));
        return null;
    }

    @Override
    public V remove(K key) {
        V value = super.remove(key);
        map.remove(key);
        return value;
    }

    public Map.Entry<K, V> findEntry(K key) {
        if (contains(key)) {
            return map.get(key).mPrevious;
        }
        return null;
    }
}
