/*
 * Walks indices from 0 up to limit-1, fetching each element through getItem; remove deletes the
 * element last returned.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 按索引访问元素的迭代器的一个简单实现
 */
abstract class IndexedIterator2<T> implements Iterator<T> {

    private int limit;
    private boolean canRemove;
    private int cursor;

    IndexedIterator2(int limit) {
        this.limit = limit;
    }


    @Override
    public final boolean hasNext() {
        return cursor < limit;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        T result = getItem(cursor++);
        canRemove = true;
        return result;
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException();
        }

        // After next() returned index 2 the cursor is 3; remove deletes index 2, moves the cursor
        // to 2 and lowers the limit, so the shifted element comes next.
        cursor--;
        removeAt(cursor);
        limit--;
        canRemove = false;
    }

    protected abstract T getItem(int index);


    protected abstract void removeAt(int index);
}
