package unnamed

/**
 * Registry for listening to changes to multi-window mode.
 */
interface MultiWindowListenerRegistry {

    /**
     * Adds a listener for multi-window mode changes.
     */
    fun addOnMultiWindowModeChangedListener(
        listener: ResultCallback4<MultiWindowInfo>
    )

    /**
     * Removes a listener previously registered with [addOnMultiWindowModeChangedListener].
     */
    fun removeOnMultiWindowModeChangedListener(
        listener: ResultCallback4<MultiWindowInfo>
    )
}
