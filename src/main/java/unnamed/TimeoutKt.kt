/*
 * Runs a suspend block under a time limit. withTimeout throws at once for limits of 0 or less.
 * Otherwise it wraps the caller's continuation in a TimeoutCoroutine, and startTimeoutCoroutine
 * registers the timeout and runs the block undispatched, returning its value or the suspension
 * marker. A 500 ms timeout reports "Timed out waiting for 500 ms".
 */
package unnamed

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

internal fun createTimeoutException(
    time: Long,
    coroutine: CoroutineScope2
): JobCancellation = JobCancellation("Timed out waiting for $time ms", coroutine)

fun <U, T : U> TimeoutCoroutine<U, T>.startTimeoutCoroutine(
    block: suspend CoroutineScope.() -> T
): Any? {
    // 在父协程上下文的 delay 上注册超时任务，协程结束时释放
    val timeoutJob = uCont.context.delay.invokeOnTimeout(time, this, context)
    attachChildJob(timeoutJob)
    return resumeUndispatched(this, block)
}

/**
 * 执行 [block]，超过 [timeMillis] 毫秒则以 [JobCancellation] 结束
 */
suspend fun <T> withTimeout(
    timeMillis: Long,
    block: suspend CoroutineScope.() -> T
):T{
    if (timeMillis <= 0L) throw  JobCancellation("Timed out immediately")
    return suspendCoroutineUninterceptedOrReturn { ucont ->
        val coroutine = TimeoutCoroutine(timeMillis, ucont)
        val startTimeoutCoroutine = coroutine.startTimeoutCoroutine(block)
        startTimeoutCoroutine
    }
}
