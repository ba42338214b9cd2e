/*
 * Gives a sizing hint without iterating: a Collection's real size, otherwise the given default.
 */
package unnamed

public fun <T> Iterable<T>.collectionSizeOrDefault(default: Int): Int = if (this is Collection<*>) this.size else default
