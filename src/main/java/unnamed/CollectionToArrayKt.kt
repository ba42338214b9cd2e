package unnamed

// Result for collections without elements
private val emptyArray = arrayOfNulls<Any?>(0)

/**
 * Returns a new array containing all the elements of [collection].
 */
public fun toObjectArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return emptyArray
    val iterator = collection.iterator()
    // Never trust collection sizes. If they shrink, the result is trimmed,
    // if they grow, the array is enlarged.
    if (!iterator.hasNext()) return emptyArray

    var index = 0
    var result = arrayOfNulls<Any?>(size)
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // Grow by half, capped at the largest supported array size
            var newSize = (index * 3 + 1) ushr 1
            if (newSize <= index) {
                newSize = 2147483645
                if (index >= 2147483645) {
                    throw OutOfMemoryError()
                }
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // Copy to right-sized array to reduce memory footprint.
            return result.copyOf(index)
        }
    }
}

/**
 * Copies the elements of [collection] into [a] if they fit, otherwise into a new array with the
 * component type of [a]. When [a] has room left, the element after the last one is set to null.
 */
public fun toTypedArray(collection: Collection<*>, a: Array<Any?>?): Array<Any?> {
    // A null array is rejected
    if (a == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (a.isNotEmpty()) {
            a[0] = null
        }
        return a
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (a.isNotEmpty()) {
            a[0] = null
        }
        return a
    }

    @Suppress("UNCHECKED_CAST")
    var result = if (size <= a.size) a else java.lang.reflect.Array.newInstance(a.javaClass.componentType, size) as Array<Any?>
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // Grow by half, capped at the largest supported array size
            var newSize = (index * 3 + 1) ushr 1
            if (newSize <= index) {
                newSize = 2147483645
                if (index >= 2147483645) {
                    throw OutOfMemoryError()
                }
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            if (result === a) {
                a[index] = null
                return a
            }
            // Copy to right-sized array to reduce memory footprint.
            return result.copyOf(index)
        }
    }
}
