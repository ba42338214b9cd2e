package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Starts a coroutine in this scope that produces a result of [block].
 */
fun <T> CoroutineScopeHolder.async(
    context: CoroutineContext = DefaultContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScopeHolder.() -> T
): Deferred<T> {
    val newContext = ContextUtils.combine(this, context)
    val coroutine = if (start.isLazy()) {
        LazyDeferred(newContext, block)
    } else {
        ActiveDeferred(newContext, true)
    }

    coroutine.startCoroutine(
        start, coroutine, block
    )
    return coroutine
}

/**
 * Starts a coroutine in this scope that runs [block] without producing a result.
 */
fun CoroutineScopeHolder.launch(
    context: CoroutineContext = DefaultContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScopeHolder.() -> Unit
): CoroutineScope {

    val newContext = ContextUtils.combine(this, context)
    val coroutine = if (start.isLazy()) {
        LazyLaunch(newContext, block)
    } else {
        ActiveLaunch(newContext, true)
    }

    coroutine.startCoroutine(
        start, coroutine, block
    )
    return coroutine
}

/**
 * Runs [block] with [context] merged into the caller's context and returns its result.
 */
suspend fun <T> withContext(
    context: CoroutineContext,
    block: suspend CoroutineScopeHolder.() -> T
): T =
    suspendCoroutineUninterceptedOrReturn { uCont ->
        // compute new context
        val oldContext = uCont.context
        val newContext = ContextUtils.combineWithContext(oldContext, context)
        // always check for cancellation
        newContext.ensureActive()
        // FAST PATH #1 -- new context is the same as the old one
        if (newContext === oldContext) {
            val undispatched = UndispatchedCoroutine<T>(newContext, uCont)
            return@suspendCoroutineUninterceptedOrReturn startCoroutineUndispatched(
                undispatched, undispatched, block
            )
        }
        // FAST PATH #2 -- the new dispatcher is the same as the old one (something else changed)
        if (newContext[ContinuationInterceptor] == oldContext[ContinuationInterceptor]) {
            val coroutine = ScopedCoroutine<T>(newContext, uCont)
            val coroutineContext = coroutine.context
            val oldState = ThreadContextHelper.updateThreadContext(coroutineContext, null)
            try {
                return@suspendCoroutineUninterceptedOrReturn startCoroutineUndispatched(
                    coroutine, coroutine, block
                )
            } finally {
                ThreadContextHelper.restoreThreadContext(coroutineContext, oldState)
            }
        }
        // SLOW PATH -- use new dispatcher
        val coroutine = DispatchedCoroutine<T>(newContext, uCont)

        block.startCoroutineCancellable(coroutine, coroutine)
        coroutine.getResult()
    }
