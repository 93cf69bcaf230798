/*
 * An ExecutorAdapter yields its dispatcher; anything else gets asCoroutineDispatcher().
 */
package unnamed

import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.Executor

fun Executor.toDispatcher(): CoroutineDispatcher = (this as? ExecutorAdapter)?.dispatcher
    ?: asCoroutineDispatcher()
