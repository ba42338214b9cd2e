/*
 * Links a cancellation callback to a Java Future and cancels it without interrupting a task that
 * is already running.
 */
package unnamed

import java.util.concurrent.Future

internal class CancelFutureOnCancel(private val future: Future<*>) : CancelHandler {
    override fun onCancel(cause: Throwable?) {
        future.cancel(false)
    }

    override fun toString(): String = "CancelFutureOnCancel[$future]"
}
