/*
 * Adds a three-argument invoke to BaseFunction that returns a result of type R.
 */
package unnamed

interface TriFunction<T1, T2, T3, R> : BaseFunction<R> {
    fun invoke(p1: T1, p2: T2, p3: T3): R
}
