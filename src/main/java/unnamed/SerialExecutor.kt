package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Result of a task run by [SerialExecutor], delivered on the main thread.
 */
interface TaskCallback<T> {
    fun onSuccess(result: T?)
    fun onFailed(throwable: Throwable)
}

/** The same callback under the name the Huawei push module uses. */
typealias HuaweiCallback<T> = TaskCallback<T>

/**
 * Runs tasks one after another on a background thread of its own and hands each result (or
 * failure) to its callback on the main thread.
 */
class SerialExecutor {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** The callback's type argument is the type the task returns. */
    fun execute(task: Callable<*>, callback: TaskCallback<*>?) {
        @Suppress("UNCHECKED_CAST")
        val target = callback as TaskCallback<Any?>?
        executor.execute {
            val outcome = try {
                Result.success(task.call())
            } catch (e: Throwable) {
                Result.failure(e)
            }
            if (target != null) mainHandler.post {
                outcome.fold({ target.onSuccess(it) }, { target.onFailed(it) })
            }
        }
    }

    private companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
