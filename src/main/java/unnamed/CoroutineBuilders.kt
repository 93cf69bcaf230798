package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Launches new coroutine and returns a reference to the coroutine as a [Job].
 * With a lazy [start] the coroutine is only created; otherwise it is started right away.
 *
 * @param context additional to the scope's context of the coroutine.
 * @param start coroutine start option. The default value is [CoroutineStart.DEFAULT].
 * @param block the coroutine code.
 */
public fun CoroutineScope.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    val newContext = newCoroutineContext(context)
    // A lazy start only creates the coroutine and hands it the block to run later. Otherwise
    // start() receives the block and runs it right away.
    val coroutine = if (start.isLazy)
        LazyStandaloneCoroutine(newContext, block)
    else
        StandaloneCoroutine(newContext, true)
    // The coroutine is both the receiver of the block and its completion.
    coroutine.start(start, coroutine, block)
    return coroutine
}


/**
 * Calls the specified suspending block with a given [context], suspends
 * until it completes, and returns the result.
 *
 * @param context context of the coroutine.
 * @param block the coroutine code.
 */
public suspend fun <T> withContext(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> T
): T {
    // If the block finishes without suspending, its value is returned directly. Otherwise the
    // caller is resumed later.
    return suspendCoroutineUninterceptedOrReturn sc@ { uCont ->
        // compute new context
        val oldContext = uCont.context
        val newContext = oldContext.newCoroutineContext(context)
        // always check for cancellation
        newContext.ensureActive()
        // FAST PATH #1 -- new context is the same as the old one
        if (newContext === oldContext) {
            // With an identical context, no dispatch or thread-context change is needed, so the
            // block starts right here.
            val coroutine = ScopeCoroutine(newContext, uCont)
            return@sc coroutine.startUndispatchedOrReturn(coroutine, block)
        }
        // FAST PATH #2 -- the new dispatcher is the same as the old one (something else changed)
        if (newContext[ContinuationInterceptor] == oldContext[ContinuationInterceptor]) {
            // The dispatcher is the same but other elements differ. The block runs on this thread,
            // with the new context installed while it starts.
            val coroutine = UndispatchedCoroutine(newContext, uCont)
            // There are changes in the context, so this thread needs to be updated
            withCoroutineContext(newContext, null) {
                return@sc coroutine.startUndispatchedOrReturn(coroutine, block)
            }
        }
        // SLOW PATH -- use new dispatcher
        val coroutine = DispatchedCoroutine(newContext, uCont)
        // With a different dispatcher, the block is dispatched and can be cancelled before it
        // runs.
        block.startCoroutineCancellable(coroutine, coroutine)
        coroutine.getResult()
    }
}
