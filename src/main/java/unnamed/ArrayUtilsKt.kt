package unnamed

import java.util.Arrays
import java.util.Collections

fun <T> Array<out T>.copyToObjectArray(isVarargs: Boolean): Array<out Any?> {
    if (isVarargs && this::class.java == Array<Any?>::class.java) {
        return this
    }

    return Arrays.copyOf(this, size, Array<Any?>::class.java)
}

fun <T> singletonListOf(element: T): List<T> = Collections.singletonList(element)

// Marks the end of the copied elements with null when the target array is larger
@Suppress("UNCHECKED_CAST")
fun <T> terminateArray(collectionSize: Int, array: Array<T>): Array<T> {
    if (collectionSize < array.size) {
        array[collectionSize] = null as T
    }

    return array
}
