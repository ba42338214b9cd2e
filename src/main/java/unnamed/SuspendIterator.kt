package unnamed

/**
 * An analog of [Iterator] that supports suspension points.
 */
interface SuspendIterator<out E> {
    /**
     * Returns `true` if the element stream has at least one next element and `false` otherwise.
     */
    public suspend operator fun hasNext(): Boolean

    /**
     * Returns the next element in the stream.
     */
    public operator fun next(): E
}
