/*
 * Presents a list through Collections.unmodifiableList and forwards the List methods to that view.
 * Reads work as usual, and the mutating methods it forwards throw UnsupportedOperationException.
 * The view is not a copy, so later changes to the wrapped list, or to the array for ofArray, show
 * through.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class ReadOnlyList<E> implements List<E>, RandomAccess {
    private final List<E> items;

    private ReadOnlyList(List<E> list) {
        items = Collections.unmodifiableList(list);
    }

    public static <E> ReadOnlyList<E> wrap(List<E> list) {
        return new ReadOnlyList<>(list);
    }

    public static <E> ReadOnlyList<E> ofArray(E... array) {
        // Arrays.asList is backed by the array, so writes to the array after this call are visible
        // through the list.
        return new ReadOnlyList<>(Arrays.asList(array));
    }

    @Override
    public boolean add(E object) {
        // Forwarded to the unmodifiable view, so this and the other mutators throw
        // UnsupportedOperationException whatever the arguments, even an empty collection.
        return items.add(object);
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        return items.addAll(collection);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean contains(Object object) {
        return items.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return items.containsAll(collection);
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to the wrapped list's equals, which for standard lists compares element by
        // element with any List; hashCode follows the wrapped list the same way.
        return items.equals(obj);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        return items.iterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        return items.lastIndexOf(object);
    }

    @Override
    public ListIterator<E> listIterator() {
        return items.listIterator();
    }

    @Override
    public boolean remove(Object object) {
        return items.remove(object);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return items.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return items.retainAll(collection);
    }

    @Override
    public E set(int index, E object) {
        return items.set(index, object);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public List<E> subList(int start, int end) {
        // The sublist and the iterators are also read-only views over the same elements.
        return items.subList(start, end);
    }

    @Override
    public Object[] toArray() {
        return items.toArray();
    }

    @Override
    public void add(int location, E object) {
        items.add(location, object);
    }

    @Override
    public boolean addAll(int location, Collection<? extends E> collection) {
        return items.addAll(location, collection);
    }

    @Override
    public ListIterator<E> listIterator(int location) {
        return items.listIterator(location);
    }

    @Override
    public E remove(int location) {
        return items.remove(location);
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return items.toArray(array);
    }
}
