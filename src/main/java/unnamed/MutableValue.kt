/*
 * Combines reading and emitting of a value with a writable value property.
 */
package unnamed

interface MutableValue<T> : ValueHolder<T>, ValueEmitter<T> {
    var value: T
}
