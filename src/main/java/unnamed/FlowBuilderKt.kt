/*
 * Builds a cold Flow by wrapping the collector block in FlowBuilder.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun <T> flow(block: suspend FlowCollector<T>.() -> Unit): Flow<T> = FlowBuilder(block)
