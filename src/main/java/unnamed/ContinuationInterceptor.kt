@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Context element that intercepts coroutine continuations.
 */
public interface ContinuationInterceptor : CoroutineContext.Element {
    /**
     * The key of the interceptor element.
     */
    public companion object Key : CoroutineContext.Key<ContinuationInterceptor>

    /**
     * Returns a continuation that intercepts the resumptions of [continuation].
     */
    public fun <T> R(
        continuation: Continuation<T>
    ): Continuation<T>

    /**
     * Releases [continuation].
     */
    public fun O0(continuation: Continuation<*>)

    /**
     * Returns this interceptor when [key] is its key or a matching sub key, `null` otherwise.
     */
    public override operator fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        @Suppress("UNCHECKED_CAST")
        return if (key is AbstractCoroutineContextKey<*, *>) {
            if (key.isSubKey(this.key)) {
                key.tryCast(this) as? E
            } else null
        } else {
            if (ContinuationInterceptor === key) this as E else null
        }
    }

    /**
     * Returns the empty context when [key] matches this interceptor, this interceptor otherwise.
     */
    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        return if (key is AbstractCoroutineContextKey<*, *>) {
            if (key.isSubKey(this.key) && key.tryCast(this) != null) EmptyCoroutineContext else this
        } else {
            if (ContinuationInterceptor === key) EmptyCoroutineContext else this
        }
    }
}
