/*
 * Adds no members to CoroutineScope, so implementers supply only the scope's own members.
 */
package unnamed

public interface CoroutineScopeProvider : CoroutineScope
