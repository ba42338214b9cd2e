/*
 * An immutable hash set that keeps its elements twice: in order in elements, and in an
 * open-addressed table for lookups. Both arrays and the hash code are computed by the caller and
 * passed to the constructor. The class only reads them. Iteration, copying and the list view use
 * the first size slots of elements, while contains probes only the table. tableMask must be
 * table.length - 1 for a power-of-two table, and the table needs at least one null slot.
 */
package unnamed;

final class HashedImmutableSet<E> extends BaseImmutableSet<E> {
  private static final Object[] EMPTY_ARRAY = new Object[0];
  /**
   * A shared empty instance; its zero-length table makes contains return false before any probing.
   */
  static final HashedImmutableSet<Object> EMPTY =
      new HashedImmutableSet<>(HashedImmutableSet.EMPTY_ARRAY, 0, HashedImmutableSet.EMPTY_ARRAY, 0, 0);
  final transient Object[] elements;
  private final transient int hashCodeValue;
  final transient Object[] table;
  private final transient int tableMask;
  private final transient int size;

  HashedImmutableSet(Object[] elements, int hashCodeValue, Object[] table, int tableMask, int size) {
    this.elements = elements;
    this.hashCodeValue = hashCodeValue;
    this.table = table;
    this.tableMask = tableMask;
    this.size = size;
  }

  // Open addressing: probe from the hashed slot until a match or an empty slot.
  @Override
  public boolean contains(Object target) {
    Object[] table = this.table;
    // The empty-table check matters because the mask would otherwise index into a zero-length
    // array.
    if ((target == null) || (table.length == 0)) {
      return false;
    }
    int hash = HashMixer.smear(target);
    // The loop ends only when it finds a match or a null slot. With tableMask 7 and a smeared hash
    // of 13, probing starts at slot 5, then goes to 6, 7, and wraps to 0.
    while (true) {
      hash &= tableMask;
      Object candidate = table[hash];
      if (candidate == null) {
        return false;
      } else if (candidate.equals(target)) {
        return true;
      }
      ++hash;
    }
  }

  @Override
  int copyIntoArray(Object[] dst, int offset) {
    // Only the first size entries are copied, and the returned index is where the next copy should
    // start: offset 2 with size 3 returns 5.
    System.arraycopy(elements, 0, dst, offset, size);
    return offset + size;
  }

  @Override
  public int hashCode() {
    // Precomputed by the caller, so this is O(1), which is why isHashCodeFast returns true.
    return hashCodeValue;
  }

  @Override
  Object[] internalArray() {
    return elements;
  }

  @Override
  int internalArrayLength() {
    return size;
  }

  @Override
  int internalArrayOffset() {
    return 0;
  }

  @Override
  boolean isPartialView() {
    return false;
  }

  @Override
  public BaseIterator<E> iterator() {
    return asList().iterator();
  }

  @Override
  public int size() {
    return size;
  }

  @Override
  BaseImmutableList<E> createAsList() {
    // The list view is built from the same elements array limited to size, and iteration goes
    // through it, so order matches elements.
    return BaseImmutableList.fromArray(elements, size);
  }

  @Override
  boolean isHashCodeFast() {
    return true;
  }
}
