/*
 * Carries a mutable enabled flag as a coroutine context element, found through its Key companion.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ViewStateHolder() : AbstractCoroutineContextElement(Key) {

    @JvmField
    var enabled : Boolean = false

    companion object Key : CoroutineContext.Key<ViewStateHolder>
}
