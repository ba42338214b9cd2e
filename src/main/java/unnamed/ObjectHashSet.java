/*
 * Set of non-null objects stored in one open-addressed array with linear probing. add doubles the
 * table once size reaches the load-factor threshold. remove shifts later chain entries back into
 * the gap, so a probe can stop at the first empty slot.
 */
package unnamed;

public final class ObjectHashSet<T> {
    int size;
    final float loadFactor;
    int mask;
    int threshold;
    T[] table;

    public ObjectHashSet() {
        this(16, 0.75f);
    }

    // Spreads the hash bits with the golden-ratio multiplier.
    static int hash(int h) {
        // Multiplying moves low-bit differences upward, and the xor brings high bits back down,
        // since only the low bits survive the mask.
        h *= 0x9E3779B9;
        return h ^ (h >>> 16);
    }

    public boolean add(T item) {
        T[] keyTable = this.table;
        int mask = this.mask;
        // hashCode is called directly, so a null item throws. The probe ends at an empty slot,
        // which exists while size stays below the table length.
        int index = hash(item.hashCode()) & mask;
        T key = keyTable[index];
        if (key != null) {
            if (key.equals(item)) {
                return false;
            }

            while (true) {
                index = index + 1 & mask;
                key = keyTable[index];
                if (key == null) {
                    break;
                }
                if (key.equals(item)) {
                    return false;
                }
            }
        }

        keyTable[index] = item;
        // With the defaults, capacity 16 and load factor 0.75 give threshold 12, so the twelfth
        // add doubles the table to 32 with threshold 24.
        if (++size >= threshold) {
            resize();
        }
        return true;
    }

    public Object[] getTable() {
        return table;
    }

    void resize() {
        T[] keyTable = this.table;
        int oldSize = keyTable.length;
        int newSize = oldSize << 1;
        int newMask = newSize - 1;
        Object[] newKeyTable = new Object[newSize];
        // Walks the old table from its end and stops after size entries. No equals check is
        // needed, since the keys are already distinct.
        int remaining = this.size;

        while (remaining-- != 0) {
            Object key;
            do {
                oldSize--;
                key = keyTable[oldSize];
            } while (key == null);

            int index = hash(key.hashCode()) & newMask;
            if (newKeyTable[index] != null) {
                do {
                    index = (index + 1) & newMask;
                } while (newKeyTable[index] != null);
            }

            newKeyTable[index] = keyTable[oldSize];
        }

        this.mask = newMask;
        this.threshold = (int) (newSize * this.loadFactor);
        this.table = (T[]) newKeyTable;
    }

    public boolean remove(T item) {
        T[] keyTable = this.table;
        int mask = this.mask;
        int index = hash(item.hashCode()) & mask;
        T key = keyTable[index];
        if (key == null) {
            return false;
        }

        if (key.equals(item)) {
            return shiftBack(index, keyTable, mask);
        }

        do {
            index = (index + 1) & mask;
            key = keyTable[index];
            if (key == null) {
                return false;
            }
        } while (!key.equals(item));

        return shiftBack(index, keyTable, mask);
    }

    // Clears the slot at index and moves later entries of the probe chain back into the gap.
    boolean shiftBack(int index, T[] keyTable, int mask) {
        this.size--;
        while (true) {
            int slot = index + 1;
            while (true) {
                slot = slot & mask;
                T key = keyTable[slot];
                if (key == null) {
                    keyTable[index] = null;
                    return true;
                }

                int hashIndex = hash(key.hashCode()) & mask;
                // The key at slot may fill the gap only if its home lies outside the cyclic range
                // after index up to slot; the second branch covers a range that wraps. Example,
                // with mask 15 and a gap at 5: a key at 6 with home 5 moves and the gap becomes 6,
                // while a key at 7 with home 7 stays.
                if (index <= slot ? (index >= hashIndex || hashIndex > slot) : (index >= hashIndex && hashIndex > slot)) {
                    keyTable[index] = key;
                    index = slot;
                    break;
                }

                slot++;
            }
        }
    }

    public ObjectHashSet(int initialCapacity, float loadFactor) {
        this.loadFactor = loadFactor;
        // mask only works as a modulo if roundUp returns a power of two.
        int capacity = PowerOfTwo.roundUp(initialCapacity);
        this.mask = capacity - 1;
        this.threshold = (int) (loadFactor *capacity);
        this.table = (T[]) new Object[capacity];
    }
}
