/*
 * Wraps Kotlin's list builders for callers; listOf and listOfItems copy the vararg array, while
 * emptyList and createList return Kotlin's shared empty list.
 */
package unnamed

/** List builders of the Kotlin callers. */
object CollectionsHelper {
    fun <T> listOf(vararg items: T): List<T> = items.toList()

    fun <T> listOfSingle(item: T): List<T> = kotlin.collections.listOf(item)

    fun listOfItems(vararg items: Any?): List<Any?> = items.toList()

    fun <T> emptyList(): List<T> = kotlin.collections.emptyList()

    fun <T> createList(): List<T> = kotlin.collections.emptyList()
}
