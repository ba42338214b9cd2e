/*
 * Exposes a coroutine context through a single getter that implementers supply.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

interface CoroutineScopeHolder {
    fun getCoroutineContext(): CoroutineContext
}
