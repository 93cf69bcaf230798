/*
 * A FlowCollector whose emit always throws the stored error, so error must be set before anything
 * is emitted.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class ThrowingFlowCollector: FlowCollector<Any> {
    @JvmField
    var error: Throwable? = null

    override suspend fun emit(value: Any) {
        throw error!!
    }
}
