/*
 * Collapses read-only sets: size 0 becomes EmptySet, size 1 its singleton(), larger ones stay as
 * they are.
 */
package unnamed

public fun <T> emptySet(): Set<T> = EmptySet

public fun <T> Set<T>.optimizeReadOnlySet(): Set<T> =
    when (this.size) {
        0 -> emptySet()
        1 -> this.iterator().next().singleton()
        else -> this
    }
