/*
 * Base for a collection that counts copies of each element. Subclasses supply addCopies,
 * removeCopies, the distinct-element count and two iterators; this class builds add, remove,
 * contains, isEmpty, equals, hashCode and toString on top of them and on two lazily created,
 * cached views, one of elements and one of entries.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

abstract class MultisetBase<E> extends AbstractCollection<E> implements OccurrenceCollection<E> {

    MultisetBase() {
    }

    @Override
    public abstract int addCopies(E element, int occurrences);

    @Override
    public Set<E> elementSet() {
        Set<E> result = elementSet;
        if (result == null) {
            elementSet = result = createElementSet();
        }
        return result;
    }

    Set<E> createElementSet() {
        return new ElementSetView();
    }

    abstract Iterator<E> elementIterator();

    abstract int distinctSize();

    /**
     * Adds one copy and always reports true, since the collection changes even when the element
     * was already present.
     */
    @Override
    public final boolean add(E element) {
        addCopies(element, 1);
        return true;
    }

    @Override
    public final boolean addAll(Collection<? extends E> elementsToAdd) {
        return MultisetUtils.addAllImpl(this, elementsToAdd);
    }

    @Override
    public boolean contains(Object element) {
        // Present means a count above zero.
        return count(element) > 0;
    }

    @Override
    public Set<Entry<E>> entrySet() {
        Set<Entry<E>> result = cachedEntrySet;
        if (result == null) {
            cachedEntrySet = result = createEntrySet();
        }
        return result;
    }

    @Override public final boolean equals(Object object){
        return MultisetUtils.equalsImpl(this, object);
    }

    Set<Entry<E>> createEntrySet() {
        return new EntrySetView();
    }

    abstract Iterator<Entry<E>> entryIterator();

    // Views are created on first use and then cached
    private transient Set<E> elementSet;

    /**
     * Transient, so after deserialization both views are rebuilt on first use.
     */
    private transient Set<Entry<E>> cachedEntrySet;

    class ElementSetView extends MultisetUtils.ElementSetBase<E> {
        @Override
        OccurrenceCollection<E> owner() {
            return MultisetBase.this;
        }

        @Override
        public Iterator<E> iterator() {
            return elementIterator();
        }
    }

    /**
     * Based on the entry set, so two instances equal by MultisetUtils.equalsImpl should hash alike
     * when it compares entries.
     */
    @Override
    public final int hashCode() {
        return entrySet().hashCode();
    }

    @Override
    public boolean isEmpty() {
        return entrySet().isEmpty();
    }

    @Override
    public final boolean remove(Object element) {
        // True only when removeCopies returns a positive number; removing an absent element gives
        // false.
        return removeCopies(element, 1) > 0;
    }

    @Override
    public final boolean removeAll(Collection<?> elementsToRemove) {
        return MultisetUtils.removeAllImpl(this, elementsToRemove);
    }

    @Override
    public final boolean retainAll(Collection<?> elementsToRetain) {
        return MultisetUtils.retainAllImpl(this, elementsToRetain);
    }

    @Override
    public abstract int removeCopies(Object element, int occurrences);

    @Override
    public final String toString() {
        return entrySet().toString();
    }

    class EntrySetView extends MultisetUtils.EntrySetBase<E> {
        @Override
        OccurrenceCollection<E> owner() {
            return MultisetBase.this;
        }

        /**
         * Counts distinct elements, one entry each, not the total number of copies.
         */
        @Override
        public int size() {
            return distinctSize();
        }

        @Override
        public Iterator<Entry<E>> iterator() {
            return entryIterator();
        }
    }

}
