/*
 * Declares LegacyBase as an internal subclass of LegacyParent that adds no members.
 */
package unnamed

internal class LegacyBase : LegacyParent()
