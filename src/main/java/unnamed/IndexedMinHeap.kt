/*
 * Keeps HeapNode items in an array-based binary min-heap, and each node records its current slot
 * and owning heap so it can be removed straight from its position. swap keeps those slot indexes
 * in step after every move. remove, poll and peekSynchronized lock on the heap object, and size is
 * read and written through an atomic field updater.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class IndexedMinHeap<T : HeapNode> where T: Comparable<T> {
    private var heap: Array<T?>? = null
    @Volatile
    private var `_size$volatile`: Int = 0 // field with updater

    /**
     * Allocates four slots on first use and doubles the array when it is full, so adding the fifth
     * node grows it from 4 to 8 slots.
     */
    private fun ensureCapacity(): Array<T?> {
        var h = heap
        if (h == null) {
            h = arrayOfNulls<HeapNode>(4) as Array<T?>
            heap = h
        } else if (size() >= h.size) {
            h = h.copyOf(size() * 2)
            heap = h
        }
        return h
    }

    private fun setSize(value: Int) {
        sizeUpdater.set(this, value)
    }

    private fun siftDown(index: Int) {
        var i = index
        while (true) {
            var j = 2 * i + 1
            if (j >= size()) return
            val h = heap!!
            // Picks the smaller child; the children of slot i sit at 2i+1 and 2i+2.
            if ((j + 1 < size()) && h[j + 1]!! < h[j]!!) j++
            if (h[i]!! <= h[j]!!) return
            swap(i, j)
            i = j
        }
    }

    private fun siftUp(index: Int) {
        var i = index
        while (i > 0) {
            val j = (i - 1) / 2
            if (heap!![j]!! <= heap!![i]!!) return
            swap(i, j)
            i = j
        }
    }

    private fun swap(i: Int, j: Int) {
        val h = heap!!
        val x = h[j]!!
        val y = h[i]!!
        h[i] = x
        h[j] = y
        x.setIndex(i)
        y.setIndex(j)
    }

    fun add(node: T) {
        node.setHeap(this)
        val h = ensureCapacity()
        val last = size()
        setSize(last+1)
        h[last] = node
        node.setIndex(last)
        siftUp(last)
    }

    fun peek(): T? {
        val h = heap
        return if (h != null) h[0] else null
    }

    fun size(): Int = sizeUpdater.get(this)

    fun isEmpty() = size() == 0

    fun peekSynchronized(): T? = synchronized(this) { peek() }

    fun remove(node: T): Boolean = synchronized(this) {
        if (node.heap() == null) return false
        val index = node.index()
        removeAt(index)
        return true
    }

    /**
     * Moves the last node into index, restores order by sifting up or down, then clears and
     * returns the node left in the old last slot. For example, with size 5, removing index 1 sets
     * size to 4 and swaps slots 1 and 4, so slot 4 holds the removed node.
     */
    fun removeAt(index: Int): T? {
        val h = heap!!
        setSize(size()-1)
        if (index < size()) {
            swap(index, size())
            val j = (index - 1) / 2
            if (index > 0 && h[index]!! < h[j]!!) {
                swap(index, j)
                siftUp(j)
            } else {
                siftDown(index)
            }
        }
        val last = h[size()]
        last!!.setHeap(null)
        last.setIndex(-1)
        h[size()] = null
        return last
    }

    fun poll(): T? = synchronized(this) {
        if (size() > 0)
            removeAt(0) else null
    }

    companion object {
        private val sizeUpdater = AtomicIntegerFieldUpdater.newUpdater(IndexedMinHeap::class.java, "_size\$volatile")
    }
}
