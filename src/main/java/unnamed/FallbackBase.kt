/*
 * Declares FallbackBase as an internal subclass of FallbackParent that adds no members.
 */
package unnamed

internal class FallbackBase : FallbackParent()
