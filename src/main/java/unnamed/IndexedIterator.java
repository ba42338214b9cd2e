/*
 * Read-only list iterator over positions 0 to size-1, with subclasses supplying elementAt. The
 * cursor sits between elements: next returns elementAt(cursor) and then advances, while previous
 * steps back first.
 */
package unnamed;

import java.util.NoSuchElementException;

abstract class IndexedIterator<E> extends ReadOnlyListIterator<E> {
  private final int size;
  private int cursor;

  protected IndexedIterator(int size, int position) {
    IndexChecks.checkPosition(position, size);
    this.size = size;
    this.cursor = position;
  }

  @Override
  public final boolean hasNext() {
    return cursor < size;
  }

  @Override
  public final boolean hasPrevious() {
    return cursor > 0;
  }

  @Override
  public final E next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    return elementAt(cursor++);
  }

  @Override
  public final int nextIndex() {
    return cursor;
  }

  @Override
  public final E previous() {
    if (!hasPrevious()) {
      throw new NoSuchElementException();
    }
    return elementAt(--cursor);
  }

  @Override
  public final int previousIndex() {
    // At cursor 0 this returns -1.
    return cursor - 1;
  }

  /**
   * 依据序号返回对应的元素.
   *
   * @param index 元素位置的index
   * @return 元素的对象
   */
  protected abstract E elementAt(int index);
}
