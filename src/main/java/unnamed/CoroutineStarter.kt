/*
 * Starts a suspend block with a receiver directly on the calling thread, with no dispatch.
 * startCoroutine hands the outcome to a completion continuation. The two startUndispatchedOrReturn
 * variants run the block as a ScopedCoroutine, settle its state through makeCompletingOnce and
 * return either the value or COROUTINE_SUSPENDED. The IgnoreTimeout variant differs only in how it
 * treats a timeout raised by that same coroutine.
 */
@file:JvmName("CoroutineStarter")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

@Suppress("UNCHECKED_CAST")
fun <R, T> startCoroutine(block: suspend R.() -> T, receiver: R, completion: Continuation<T>) {
    // 通知调试探针协程已创建
    probeCoroutineCreated(completion)
    val value = try {
        // 获取协程的上下文
        val context = completion.context
        // 更新线程上下文
        val oldValue = updateThreadContext(context, null)
        // The finally restores the previous thread-context values even when the block throws, so
        // context elements do not stay installed on this thread.
        try {
            // 使用提供的接收者和完成续延启动协程
            block.startCoroutineUninterceptedOrReturn(receiver, completion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // 捕获异常，并将其结果设置为异常
        completion.resumeWith(Result.failure(e))
        // Returning here ensures completion is resumed only once after a synchronous failure.
        return
    }
    // When the block suspended, it resumes completion itself later, so only an immediate value is
    // delivered here.
    if (value !== COROUTINE_SUSPENDED) {
        completion.resumeWith(Result.success(value as T))
    }
}

fun <T, R> startUndispatchedOrReturn(
    coroutine: ScopedCoroutine<in T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (e: Throwable) {
        CompletedWithException(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = coroutine.makeCompletingOnce(result)
    // 仍在等待子协程完成
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedWithException) {
        val continuation = coroutine.continuation
        throw if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) recoverFromStackFrame(state.cause, continuation) else state.cause
    }
    return unboxState(state)
}

fun <T, R> startUndispatchedOrReturnIgnoreTimeout(
    coroutine: ScopedCoroutine<in T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result: Any? = try {
        block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
    } catch (e: Throwable) {
        CompletedWithException(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = coroutine.makeCompletingOnce(result)
    // 仍在等待子协程完成
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedWithException) {
        val cause = state.cause
        // 只忽略由本协程自身超时引起的异常
        if (cause !is CoroutineTimeoutException || cause.coroutine !== coroutine) {
            val continuation = coroutine.continuation
            throw if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) recoverFromStackFrame(cause, continuation) else cause
        }
        if (result is CompletedWithException) {
            val continuation = coroutine.continuation
            throw if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame) recoverFromStackFrame(result.cause, continuation) else result.cause
        }
        return result
    }
    return unboxState(state)
}
