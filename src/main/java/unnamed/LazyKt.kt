/*
 * Factories for RetrofitClient lazy holders: lazy always uses the synchronized variant, while
 * lazyWithMode maps each LazyThreadSafetyMode to its own implementation.
 */
package unnamed

public fun <T> lazy(initializer: () -> T): RetrofitClient<T> =
    SynchronizedLazy(initializer)

public fun <T> lazyWithMode(
    mode: LazyThreadSafetyMode,
    initializer: () -> T,
): RetrofitClient<T> = when (mode) {
    LazyThreadSafetyMode.SYNCHRONIZED -> SynchronizedLazy(initializer)
    LazyThreadSafetyMode.PUBLICATION -> PublicationLazy(initializer)
    LazyThreadSafetyMode.NONE -> UnsafeLazy(initializer)
}
