/*
 * Fixed list backed by an array of which only the first length slots count, so the array may be
 * longer than the list.
 */
package unnamed;

import java.util.Objects;

class RegularImmutableList<E> extends ImmutableList<E> {
    /**
     * The shared empty instance wraps a zero-length array.
     */
    static final ImmutableList<Object> EMPTY = new RegularImmutableList(new Object[0], 0);
    final transient Object[] elements;
    private final transient int length;

    RegularImmutableList(Object[] elements, int length) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    int copyIntoArray(Object[] dst, int offset) {
        // Copies the length elements and returns the next free index; three elements at offset 2
        // return 5.
        System.arraycopy(this.elements, 0, dst, offset, this.length);
        return offset + this.length;
    }

    @Override
    public E get(int index) {
        // The index must be in [0, length), and a null slot throws instead of being returned.
        Assertions.checkElementIndex(index, this.length);
        Object element = this.elements[index];
        Objects.requireNonNull(element);
        return (E) element;
    }

    @Override
    Object[] internalArray() {
        // Hands out the backing array itself, with valid content in [internalArrayStart,
        // internalArrayEnd).
        return this.elements;
    }

    @Override
    int internalArrayEnd() {
        return this.length;
    }

    @Override
    int internalArrayStart() {
        return 0;
    }

    @Override
    boolean isPartialView() {
        return false;
    }

    @Override
    public int size() {
        return this.length;
    }
}
