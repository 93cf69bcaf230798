/*
 * Abstract Dispatcher that is also a DelayProvider, sending scheduleTimeout explicitly to
 * DelayProvider's implementation.
 */
package unnamed

internal abstract class DelayedDispatcher : Dispatcher() , DelayProvider {
    override fun  scheduleTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): CoroutineJob =         super<DelayProvider>.scheduleTimeout(timeMillis, block, context)
}
