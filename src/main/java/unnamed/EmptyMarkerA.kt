/*
 * Declares an empty internal class that is left open for subclassing.
 */
package unnamed

internal open class EmptyMarkerA
