/*
 * Specializes the multimap base for list-valued entries: get casts the per-key collection to List,
 * unmodifiable views are built as unmodifiable lists, and per-key wrapping goes through wrapList,
 * so every value collection it handles must be a List or the casts throw.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

abstract class BaseKeyedListMap<K, V> extends BaseMultimap<K, V> implements KeyedListContract<K, V> {

  protected BaseKeyedListMap(Map<K, Collection<V>> backingMap) {
    super(backingMap);
  }

  @Override
  public List<V> get(K key) {
    return (List<V>) super.get(key);
  }

  @Override
  public Map<K, Collection<V>> asMap() {
    return super.asMap();
  }

  @Override
  public boolean equals(Object object) {
    return super.equals(object);
  }

  @Override
  public boolean put(K key, V value) {
    return super.put(key, value);
  }

  @Override
  <E> Collection<E> toUnmodifiable(Collection<E> collection) {
    return Collections.unmodifiableList((List<E>) collection);
  }

  @Override
  Collection<V> wrapCollection(final K key, Collection<V> collection) {
    return wrapList(key, (List<V>) collection, null);
  }
}
