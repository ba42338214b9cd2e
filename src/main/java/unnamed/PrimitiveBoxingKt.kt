/*
 * Wraps primitives in java.lang box types; boxBoolean returns the cached Boolean instances, while
 * the others construct a new object per call.
 */
package unnamed

fun boxBoolean(primitive: Boolean): java.lang.Boolean = java.lang.Boolean.valueOf(primitive) as java.lang.Boolean

fun boxInt(primitive: Int): java.lang.Integer = java.lang.Integer(primitive)

fun boxShort(primitive: Short): java.lang.Short = java.lang.Short(primitive)

fun boxLong(primitive: Long): java.lang.Long = java.lang.Long(primitive)

fun boxFloat(primitive: Float): java.lang.Float = java.lang.Float(primitive)

fun boxDouble(primitive: Double): java.lang.Double = java.lang.Double(primitive)
