package unnamed

/** Wraps a reference that has been removed. */
private class RemovedRef(@JvmField val ref: ReferenceTarget) {
  override fun toString(): String = "Removed[$ref]"
}
