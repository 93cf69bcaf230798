package unnamed

import kotlinx.coroutines.Dispatchers
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * A dispatcher for blocking IO tasks.
 *
 * The number of threads used by tasks in this dispatcher is limited by the value of
 * "kotlinx.coroutines.io.parallelism" (_IO parallelism_) system property.
 * It defaults to the limit of 64 threads or the number of cores (whichever is larger).
 */
public object IO : ExecutorCoroutineDispatcher(), Executor {

    /**
     * The parallelism cap comes from the system property, defaulting to max(64, cores). Example: 8
     * cores gives 64, 128 cores gives 128. Tasks run on Default's threads under that cap.
     */
    private val IODispatcher: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(Integer.getInteger(
        "kotlinx.coroutines.io.parallelism",
        64.coerceAtLeast(Runtime.getRuntime().availableProcessors()
        ))
    )

    /**
     * The dispatcher is its own executor, so execute goes through dispatch.
     */
    override val executor: Executor
        get() = this

    @ExperimentalCoroutinesApi
    public override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        // Views are taken straight from Default and are not bound by IO's own cap.
        return Dispatchers.Default.limitedParallelism(parallelism)
    }
    override fun dispatch(context: CoroutineContext, block: Runnable): Unit = IODispatcher.dispatch(context, block)

    override fun execute(command: Runnable) {
        // Plain Runnables are dispatched with an empty context.
        dispatch(EmptyCoroutineContext, command)
    }

    override fun close() {
        // Always throws IllegalStateException; this shared dispatcher cannot be closed.
        check(false) { "Cannot be invoked on Dispatchers.IO" }
    }

    override fun toString(): String = "Dispatchers.IO"
}
