package unnamed

/** Three values kept together (a queued service command, a dialog's three switches). */
data class BooleanTriple<out A, out B, out C>(val first: A, val second: B, val third: C)
