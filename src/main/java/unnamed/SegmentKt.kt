/*
 * Walks linked segment chains. findNotClosed advances to the last segment and seals the chain with
 * the CLOSED marker. findSegment returns the first live segment whose id is at least the target,
 * appending new segments as needed.
 */
package unnamed

private val CLOSED: Symbol = Symbol("CLOSED")

public val closed: Symbol
    get() = CLOSED

public fun <N : SegmentBase<N>> N.findNotClosed(): N {
    var current: N = this
    while (true) {
        val next = SegmentBase.nextOrClosed(current)
        // Reaching the marker means the chain is already sealed, so the current segment is the
        // last one.
        if (next === closed) return current
        if (next == null) {
            // If marking fails, the loop reads next again from the same segment.
            if (current.markAsClosed()) return current
        } else {
            current = next as N
        }
    }
}

public fun <S : SegmentNode<S>> S.findSegment(
    id: Long,
    createNewSegment: (id: Long, prev: S?) -> S,
): SegmentResult<S> {
    var current = this
    while (true) {
        if (current.id >= id && !current.isRemoved()) return SegmentResult(current)
        val next = SegmentBase.nextOrClosed(current) ?: run {
            val newTail = createNewSegment(current.id + 1, current)
            // When trySetNext fails, null falls through to continue and the loop reads next again
            // from the same segment.
            if (!current.trySetNext(newTail)) {
                null
            } else {
                if (current.isRemoved()) {
                    current.remove()
                }
                newTail
            }
        } ?: continue
        // A sealed chain yields the CLOSED result instead of a segment.
        if (next === closed) return SegmentResult(CLOSED)
        current = next as S
    }
}
