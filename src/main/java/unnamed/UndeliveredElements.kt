/*
 * Runs a handler for an element that was never delivered, and collects any exception the handler
 * throws. callOnUndelivered passes such an exception to the context's exception handler, while
 * invokeUndeliveredHandler returns it to the caller.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

public fun <E> callOnUndelivered(
    handler: (E) -> Unit,
    element: E,
    context: CoroutineContext
) {
    invokeUndeliveredHandler(handler, element, null)?.let {
        CoroutineExceptionHandlers.handleException(context, it)
    }
}

public fun <E> invokeUndeliveredHandler(
    handler: (E) -> Unit,
    element: E,
    undeliveredElementException: UndeliveredElementException? = null
): UndeliveredElementException? {
    try {
        handler(element)
    } catch (ex: Throwable) {
        // undeliveredElementException exception has priority (it comes first)
        if (undeliveredElementException == null || undeliveredElementException.cause === ex) return UndeliveredElementException("Exception in undelivered element handler for $element", ex)
        // Otherwise the new failure is attached as suppressed, and the earlier exception is
        // returned.
        ThrowableUtils.addSuppressed(undeliveredElementException, ex)
    }
    return undeliveredElementException
}
