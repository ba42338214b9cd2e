/*
 * Sends blocks to the shared thread pool with blocking mode off, and checks parallelism limits
 * before creating limited views.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Диспетчер `Dispatchers.IO`.
 */
internal object IoDispatcher : CoroutineContextHolder() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        ThreadPoolHelper.dispatchWithContext(block, useCoroutineScheduler = true, blockingMode = false)
    }

    override fun limitedParallelism(parallelism: Int, name: String?): CoroutineContextHolder {
        DispatcherHelper.checkParallelism(parallelism)
        // A request at or above MAX_PARALLELISM returns this dispatcher wrapped with the name, not
        // a new limited view.
        if (parallelism >= ParallelismDefaults.MAX_PARALLELISM) return DispatcherHelper.withName(this, name)
        return super.limitedParallelism(parallelism, name)
    }

    override fun toString(): String = "Dispatchers.IO"
}
