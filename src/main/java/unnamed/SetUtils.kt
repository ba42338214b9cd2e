/*
 * Wraps Collections.singleton, returning an immutable one-element set, static for Java callers.
 */
package unnamed

import java.util.Collections

internal object SetUtils {

    @JvmStatic
    fun <T> singleton2(value: T): Set<T> = Collections.singleton(value)
}
