package unnamed

import java.util.concurrent.atomic.AtomicReference

/**
 * The current value, read with [AtomicReference.get] and written with [AtomicReference.set].
 */
var <T> AtomicReference<T>.value: T
    get() = get()
    set(value) {
        set(value)
    }
