package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

/**
 * Runs [block] with [value] in [newContext] without dispatching, installing the thread context
 * of [newContext] for the duration of the call.
 */
public suspend fun <T, V> invokeInContext(
    newContext: CoroutineContext,
    value: V,
    countOrElement: Any? = threadContextElements(newContext),
    block: suspend (V) -> T,
): T = suspendCoroutineUninterceptedOrReturn { completion ->
    val oldValue = updateThreadContext(newContext, countOrElement)
    try {
        block.startCoroutineUninterceptedOrReturn(value, ContextContinuation(completion, newContext))
    } finally {
        restoreThreadContext(newContext, oldValue)
    }
}

/**
 * Wraps [collector] so that it emits in [emitContext], unless it is a collector that needs no wrapping.
 */
private fun <T> createSafeCollector(collector: FlowCollector<T>, emitContext: CoroutineContext): FlowCollector<T> {
    return when {
        collector is PassThroughCollector<*> || collector is UnitFlowCollector<*> -> collector
        else -> ContextSwitchingCollector(collector, emitContext)
    }
}
