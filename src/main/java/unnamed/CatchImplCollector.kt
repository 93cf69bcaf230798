/*
 * Forwards each value downstream; if emit throws, it records that exception in the shared holder
 * before rethrowing, so catchImpl can tell downstream failures from upstream ones.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class CatchImplCollector<T>(private val collector: FlowCollector<T>, private val resource: Ref.ObjectRef<Throwable?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        try {
            return collector.emit(value)
        } catch (e: Throwable) {
            resource.element = e
            throw e
        }
    }
}
