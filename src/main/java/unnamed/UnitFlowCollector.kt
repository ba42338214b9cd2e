package unnamed

object UnitFlowCollector : FlowCollector<Any?> {
    // Every emitted value is discarded.
    override suspend fun emit(value: Any?) {
    }
}
