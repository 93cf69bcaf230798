/*
 * Collecting runs block with the collector, which AbstractFlow wraps to enforce context
 * preservation.
 */
package unnamed

import kotlinx.coroutines.flow.AbstractFlow
import kotlinx.coroutines.flow.FlowCollector

internal class FlowBuilder<T>(
    private val block: suspend (FlowCollector<T>) -> Unit
) : AbstractFlow<T>() {
    override suspend fun collectSafely(collector: FlowCollector<T>) = block(collector)
}
