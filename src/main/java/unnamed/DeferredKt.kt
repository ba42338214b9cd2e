/*
 * Helpers that create CompletableDeferred values, with an optional parent scope or already
 * completed, and complete one from a wrapped result.
 */
package unnamed

internal fun <T> createDeferred(parent: CoroutineScope? = null): CompletableDeferred<T> = CompletableDeferredImpl(parent)

internal fun <T> completedDeferred(value: T): CompletableDeferred<T> = CompletableDeferredImpl<T>(null).also { it.complete(value) }

@Suppress("UNCHECKED_CAST")
internal fun <T> CompletableDeferred<T>.completeWith(result: Any?): Boolean {
  // A non-null exceptionOrNull completes exceptionally; otherwise result is unchecked-cast to T,
  // and complete's Boolean is returned.
  val exception = ResultWrapper.exceptionOrNull(result)
  return if (exception == null) complete(result as T) else completeExceptionally(exception)
}
