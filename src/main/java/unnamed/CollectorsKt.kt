package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

// FlowCollector.emit seen as a plain function of (collector, value, continuation)
@Suppress("UNCHECKED_CAST")
internal val EMITTER =
    FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
