/*
 * Wraps a hot flow together with a job and delegates all flow behaviour to it, except fusion,
 * which goes through fuseStateFlow with this wrapper.
 */
package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext

private class ContextualFlow<out T>(
    private val flow: HotFlow<T>,
    private val job: Job
) : HotFlow<T> by flow, Flow<T>, FusibleFlow<T> {
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        return fuseStateFlow(this, context, capacity, onBufferOverflow)
    }
}
