/*
 * Passes true to f50 and calls f0 with the parent when it is built. g and N cast the results of S
 * and z to T, P hands its value to m0, and L hands m0 the exception wrapped by dm.
 */
package unnamed

private class Yl<T>(parent: W40?) : f50(true), Xl<T> {
    init { f0(parent) }
    override fun W(): Boolean = true

    @Suppress("UNCHECKED_CAST")
    override fun g(): T = S() as T

    @Suppress("UNCHECKED_CAST")
    override suspend fun N(): T = z() as T

    override fun P(value: T): Boolean = m0(value)

    override fun L(exception: Throwable): Boolean =
        m0(dm(exception))
}
