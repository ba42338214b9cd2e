/*
 * Declares a generic ThrowingHandler implementation that adds no members of its own.
 */
package unnamed

class EmptyContinuation<T> : ThrowingHandler<T>
