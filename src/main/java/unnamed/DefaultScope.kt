/*
 * Declares an internal concrete subclass of DefaultScopeBase that adds no members.
 */
package unnamed

internal class DefaultScope : DefaultScopeBase()
