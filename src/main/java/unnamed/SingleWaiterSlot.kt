package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Collector slot of a state flow.
 *
 * Protocol:
 * - `slot == null`     → the slot is free.
 * - `slot == NONE`     → the slot is allocated and nothing is pending.
 * - `slot == PENDING`  → an update arrived while nobody was waiting.
 * - otherwise          → the continuation of a collector awaiting an update.
 */
private class SingleWaiterSlot : SharedFlowSlot<SlotStateFlow<*>>() {
    private val slot = AtomicReference<Any?>(null)

    override fun allocate(flow: SlotStateFlow<*>): Boolean {
        if (AtomicRefs.get(slot) != null) return false        // already allocated
        AtomicRefs.set(slot, NONE)
        return true
    }

    override fun free(flow: SlotStateFlow<*>): Array<Continuation<Unit>?> {
        AtomicRefs.set(slot, null)                            // mark the slot as free
        return EMPTY_RESUMES
    }

    suspend fun awaitSlot() = suspendCancellableCoroutine<Unit> { cont ->
        if (!slot.compareAndSet(NONE, cont)) cont.resume(Unit) // an update is already pending
    }

    /**
     * Resumes the waiting collector, or records a pending update when nobody waits.
     */
    fun resumeWaiter() {
        while (true) {
            val cur = AtomicRefs.get(slot)
            when {
                cur == null -> return
                cur === PENDING -> return // already pending
                cur === NONE -> if (slot.compareAndSet(cur, PENDING)) return
                else -> if (slot.compareAndSet(cur, NONE)) {
                    @Suppress("UNCHECKED_CAST")
                    (cur as CancellableContinuation<Unit>).resume(Unit)
                    return
                }
            }
        }
    }

    /**
     * Resets the slot to NONE and reports whether an update was pending.
     */
    fun consumeClosed(): Boolean {
        val prev = slot.getAndSet(NONE)!!
        return prev === PENDING
    }
}
