/*
 * A channel-backed coroutine scope that closes its inner channel when it completes or is
 * cancelled.
 */
package unnamed

private class pu0<E>(
    parentContext: ip,
    channel: Qi<E>
) : ChannelScopeBase<E>(parentContext, channel, true, true), ChannelProducer<E> {
    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // The cause goes to the context's exception handler only when closeWith returns false and
        // the cancellation was not handled.
        if (!innerChannel().closeWith(cause) && !handled) {
            CoroutineExceptionHandlers.handle(context, cause)
        }
    }

    override fun onCompleted(value: CompletionResult) {
        innerChannel().closeWith()
    }

    override fun isActive(): Boolean = super.isActive()
}
