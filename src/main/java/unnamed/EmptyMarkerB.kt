/*
 * Declares an empty, final internal class with no members or behaviour.
 */
package unnamed

internal class EmptyMarkerB
