/*
 * Continuation base whose context is always EmptyCoroutineContext; construction fails for a
 * completion with any other context.
 */
package unnamed

abstract class RestrictedContinuation(completion: Continuation2<Any?>?) : CoroutineImpl(completion) {
    init {
        require(completion == null || completion.context === EmptyCoroutineContext) { "Coroutines with restricted suspension must have EmptyCoroutineContext" }
    }

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

}
