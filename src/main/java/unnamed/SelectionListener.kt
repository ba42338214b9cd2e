/*
 * Receives selection and count changes, each tagged by an integer type.
 */
package unnamed

internal interface SelectionListener {
    fun onSelectionChanged(type: Int, isAll: Boolean)
    fun onCountChanged(type: Int, size: Int)
}
