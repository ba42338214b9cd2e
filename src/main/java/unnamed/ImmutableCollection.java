/*
 * Base for read-only collections. Every mutator is final and throws, while subclasses supply size,
 * contains, iterator and isPartialView. toArray uses copyInto to fill arrays, and can take a
 * faster range copy when a subclass exposes a backing array through internalArray and its start
 * and end. The nested builders grow an Object array by about half each time. They can bulk-copy
 * from another ImmutableCollection through copyInto, and copy the array before writing whenever it
 * is marked shared.
 */
package unnamed;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class ImmutableCollection<E> extends AbstractCollection<E> implements Serializable
{
    private static final Object[] EMPTY_ARRAY;
    
    ImmutableCollection() {
    }
    
    @Deprecated
    @Override
    public final boolean add(final E e) {
        throw new UnsupportedOperationException();
    }
    
    @Deprecated
    @Override
    public final boolean addAll(final Collection<? extends E> newElements) {
        throw new UnsupportedOperationException();
    }
    
    @Deprecated
    @Override
    public final void clear() {
        throw new UnsupportedOperationException();
    }

    public ImmutableList<E> asImmutableList() {
        // An empty collection maps to the shared empty list. Otherwise a fresh array from toArray
        // is handed to construct.
        return this.isEmpty() ? ImmutableList.of() : ImmutableList.construct(this.toArray());
    }

    /**
     * Writes the elements in iteration order starting at offset and returns the index just past
     * the last one. The caller must provide room for size elements.
     */
    int copyInto(final Object[] dst, int offset) {
        for (final E e : this) {
            dst[offset++] = e;
        }
        return offset;
    }
    
    /**
     * Null means the subclass has no backing array. Subclasses that return one must also override
     * the start and end methods, which throw here.
     */
    Object[] internalArray() {
        return null;
    }
    
    int internalArrayStart() {
        throw new UnsupportedOperationException();
    }
    
    int internalArrayEnd() {
        throw new UnsupportedOperationException();
    }
    
    @Deprecated
    @Override
    public final boolean remove(final Object object) {
        throw new UnsupportedOperationException();
    }
    
    @Deprecated
    @Override
    public final boolean removeAll(final Collection<?> oldElements) {
        throw new UnsupportedOperationException();
    }
    
    @Deprecated
    @Override
    public final boolean retainAll(final Collection<?> elementsToKeep) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public Spliterator<E> spliterator() {
        return Spliterators.spliterator(this, 1296);
    }
    
    @Override
    public final Object[] toArray() {
        // An empty array is passed so the sizing branch in toArray always picks the destination.
        return this.toArray(ImmutableCollection.EMPTY_ARRAY);
    }
    
    @Override
    public final <T> T[] toArray(final T[] array) {
        Assertions.checkNotNull(array);
        final int size = this.size();
        T[] dst;
        // A too-small array is never filled in place. A backing array is copied by range, or else
        // copyOf supplies a destination with room for size elements.
        if (array.length < size) {
            final Object[] internal = this.internalArray();
            if (internal != null) {
                return ArrayRanges.copyRange(internal, this.internalArrayStart(), this.internalArrayEnd(), array);
            }
            dst = ArrayPreconditions.copyOf(array, size);
        }
        else {
            dst = array;
            // When the array is larger, the slot right after the last element is set to null, so a
            // 5-slot array holding 3 elements gets null at index 3.
            if (array.length > size) {
                array[size] = null;
            }
        }
        this.copyInto(dst, 0);
        return dst;
    }
    
    @Override
    public abstract boolean contains(final Object p0);
    
    abstract boolean isPartialView();
    
    @Override
    public abstract BaseIterator<E> iterator();
    
    static {
        EMPTY_ARRAY = new Object[0];
    }

    public abstract static class Builder<E>
    {
        Builder() {
        }

        /**
         * Grows by half plus one. For example, old 4 and min 5 give 4 + 2 + 1 = 7. If that is
         * still too small, the next power of two at or above min is used, so old 4 and min 20 give
         * 32. A negative min means size plus extra overflowed int. A negative result is capped at
         * MAX_VALUE.
         */
        static int expandCapacity(final int oldCapacity, final int minCapacity) {
            if (minCapacity < 0) {
                throw new IllegalArgumentException("cannot store more than MAX_VALUE elements");
            }
            if (minCapacity <= oldCapacity) {
                return oldCapacity;
            }
            int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
            if (newCapacity < minCapacity) {
                newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
            }
            if (newCapacity < 0) {
                newCapacity = Integer.MAX_VALUE;
            }
            return newCapacity;
        }
        
        public abstract Builder<E> add2(final E p0);
        
        /**
         * Default path adds one element at a time through add2, so subclasses only need to
         * implement add2.
         */
        public Builder<E> addAll2(final Iterable<? extends E> elements) {
            for (final E element : elements) {
                this.add2(element);
            }
            return this;
        }
    }
    
    abstract static class ArrayBasedBuilder<E> extends Builder<E>
    {
        /**
         * Only the first size slots hold elements. When isShared is true, contents may be
         * referenced elsewhere and must be copied before it is written.
         */
        Object[] contents;
        int size;
        boolean isShared;
        
        ArrayBasedBuilder(final int initialCapacity) {
            CountChecks.checkNonNegative(initialCapacity, "initialCapacity");
            this.contents = new Object[initialCapacity];
            this.size = 0;
        }

        private void ensureCapacity(final int additionalCapacity) {
            final int newCapacity = Builder.expandCapacity(this.contents.length, this.size + additionalCapacity);
            // A shared array is copied even when it is large enough, so writes never reach the
            // other holder. After the copy the builder owns it again.
            if (newCapacity > this.contents.length || this.isShared) {
                this.contents = Arrays.copyOf(this.contents, newCapacity);
                this.isShared = false;
            }
        }

        @Override
        public Builder<E> addAll2(final Iterable<? extends E> elements) {
            if (elements instanceof Collection) {
                final Collection<?> collection = (Collection<?>)elements;
                // Capacity is reserved for the whole collection up front. Only
                // ImmutableCollections are then bulk-copied; other collections still go element by
                // element below.
                this.ensureCapacity(collection.size());
                if (collection instanceof ImmutableCollection) {
                    this.size = ((ImmutableCollection)collection).copyInto(this.contents, this.size);
                    return this;
                }
            }
            super.addAll2(elements);
            return this;
        }
        
        public ArrayBasedBuilder<E> append(final E element) {
            Assertions.checkNotNull(element);
            this.ensureCapacity(1);
            this.contents[this.size++] = element;
            return this;
        }
        
        public Builder<E> addVarargs(final E... elements) {
            // Passes the full length, so a null anywhere in the varargs is rejected by addArray
            // before anything is copied.
            this.addArray(elements, elements.length);
            return this;
        }
        
        final void addArray(final Object[] elements, final int n) {
            // Nulls are checked and capacity is ensured before the copy, so a rejected call leaves
            // size and contents unchanged.
            ArrayPreconditions.requireAllNonNullUpTo(elements, n);
            this.ensureCapacity(n);
            System.arraycopy(elements, 0, this.contents, this.size, n);
            this.size += n;
        }
    }
}
