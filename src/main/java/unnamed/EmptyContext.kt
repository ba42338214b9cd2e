package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Marker context element that serves as its own key.
 */
private object EmptyContext : CoroutineContext.Element, CoroutineContext.Key<EmptyContext> {
    override val key: CoroutineContext.Key<*>
        get() = this
}
