package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine context element that carries a single [job] value.
 */
public class JobElement : CoroutineContext.Element {
    /**
     * This companion Key lets context[JobElement] fetch this element from a coroutine context.
     */
    public companion object Key : CoroutineContext.Key<JobElement>

    public var job: ContinuationInterceptor? = null

    override val key: CoroutineContext.Key<JobElement>
        get() = Key
}
