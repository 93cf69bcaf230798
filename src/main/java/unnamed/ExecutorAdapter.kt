/*
 * Lets a coroutine dispatcher serve as a java.util.concurrent.Executor by dispatching each
 * runnable with an empty context. The dispatcher must be assigned before execute or toString is
 * called, or lateinit throws.
 */
package unnamed

import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.Executor

class ExecutorAdapter() : Executor {
    lateinit var dispatcher: CoroutineDispatcher

    override fun execute(runnable: Runnable) {
        dispatcher.dispatch(EmptyCoroutineContext, runnable)
    }

    override fun toString(): String = dispatcher.toString()
}
