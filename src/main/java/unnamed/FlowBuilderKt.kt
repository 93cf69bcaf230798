package unnamed

fun <T> flow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> = FlowBuilder(block)
