/*
 * A BaseFeature whose isEnabled always returns false.
 */
package unnamed

class DisabledFeature : BaseFeature() {
    override fun isEnabled(): Boolean = false
}
