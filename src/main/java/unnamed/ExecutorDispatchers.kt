package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import java.util.concurrent.Executor

fun Executor.toDispatcher(): CoroutineDispatcher = (this as? ExecutorAdapter)?.dispatcher
    ?: ExecutorDispatcher(this)
