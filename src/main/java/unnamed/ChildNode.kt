/*
 * A node that always reports itself terminal; after attaching its parent, the constructor caches
 * whether any ancestor is marked, and isMarked returns that flag, so ancestors marked later are
 * not seen.
 */
package unnamed

open class ChildNode(
    parent: W40,
) : BaseNode(true), CoroutineScopeProvider {
    private val isNested: Boolean

    init {
        attachParent(parent)
        // Runs after attachParent because the walk starts from parentHandle.
        isNested = computeIsNested()
    }

    override fun isTerminal(): Boolean = true

    // True when any ancestor reached through the parent links reports isMarked().
    private fun computeIsNested(): Boolean {
        var job = parentHandle()
        // Climbs link by link; a null owner, a null handle or a handle that is not a ParentLink
        // stops the walk with false.
        while (job is ParentLink) {
            var parentJobNode = job.owner()
            while (parentJobNode != null) {
                if (parentJobNode.isMarked()) {
                    return true
                }
                job =
                    parentJobNode
                        .parentHandle()
                        ?: return false
                if (job is ParentLink) {
                    parentJobNode = job.owner()
                } else {
                    return false
                }
            }
            return false
        }
        return false
    }

    override fun isMarked(): Boolean = isNested
}
