package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedBufferedChannel

/**
 * Picks the implementation by capacity constant first, then by overflow policy.
 */
public fun <E> Channel(
    capacity: Int = Channel.RENDEZVOUS, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    onUndeliveredElement: ((E) -> Unit)? = null
): Channel<E> =
    when (capacity) {
        Channel.RENDEZVOUS ->
            when (onBufferOverflow) {
                BufferOverflow.SUSPEND -> BufferedChannel(Channel.RENDEZVOUS, onUndeliveredElement) // an efficient implementation of rendezvous channel
                else -> ConflatedBufferedChannel(1, onBufferOverflow, onUndeliveredElement) // support buffer overflow with buffered channel
            }
        Channel.CONFLATED -> {
            // CONFLATED already means drop-oldest; any other policy is rejected with
            // IllegalArgumentException.
            require(onBufferOverflow == BufferOverflow.SUSPEND) {
                "CONFLATED capacity cannot be used with non-default onBufferOverflow"
            }
            ConflatedBufferedChannel(1, BufferOverflow.DROP_OLDEST, onUndeliveredElement)
        }
        Channel.UNLIMITED -> BufferedChannel(Channel.UNLIMITED, onUndeliveredElement) // ignores onBufferOverflow: it has buffer, but it never overflows
        Channel.BUFFERED ->
            when (onBufferOverflow) {
                BufferOverflow.SUSPEND -> BufferedChannel(Channel.CHANNEL_DEFAULT_CAPACITY, onUndeliveredElement) // default buffer size
                else -> ConflatedBufferedChannel(1, onBufferOverflow, onUndeliveredElement)
            }
        else -> {
            // A fixed capacity keeps its given size under either policy.
            when (onBufferOverflow) {
                BufferOverflow.SUSPEND -> BufferedChannel(capacity, onUndeliveredElement) // an efficient implementation of buffered channel
                else -> ConflatedBufferedChannel(capacity, onBufferOverflow, onUndeliveredElement) // support buffer overflow with buffered channel
            }
        }
    }
