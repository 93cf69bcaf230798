/*
 * Static forwarding layer over coroutine job helpers: each method passes its arguments unchanged
 * to one static method in CoroutineUtilsKt, or in FutureCancellationKt for
 * cancelFutureOnCompletion, and returns that method's result where it has one. The class holds no
 * state, so any required call order is the delegates' own.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public final class CoroutineJobsKt {
    /**
     * Gets the child job from createDisposableHandle, not from a method named after job creation,
     * so changes to that helper change what this returns.
     */
    public static final ChildJob createJob(ParentJob parent) {
        return CoroutineUtilsKt.createDisposableHandle(parent);
    }

    public static ChildJob createJobWithDefaults(ParentJob parent, int i, Object obj) {
        return CoroutineUtilsKt.createJobWithDefaults(parent, i, obj);
    }

    public static final void cancelJob(CoroutineContext coroutineContext, CancellationException cause) {
        CoroutineUtilsKt.cancelJob(coroutineContext, cause);
    }

    public static void cancelJobWithDefaults(CoroutineContext coroutineContext, CancellationException cancellationException, int i, Object obj) {
        CoroutineUtilsKt.cancelJobWithDefaults(coroutineContext, cancellationException, i, obj);
    }

    public static final void cancelFutureOnCompletion(ResumableContinuation<?> resumableContinuation, Future<?> future) {
        FutureCancellationKt.cancelWithFuture(resumableContinuation, future);
    }

    /**
     * Returns the handle that attachCompletionHandler gives back, which the caller keeps for later
     * disposal.
     */
    public static final CompletionHandle attachChildJob(ParentJob job, CompletionHandle handle) {
        return CoroutineUtilsKt.attachCompletionHandler(job, handle);
    }

    public static final void cancelChildren(CoroutineContext coroutineContext) {
        CoroutineUtilsKt.cancelContextJob(coroutineContext);
    }

    public static final void cancelScope(ParentJob job) {
        CoroutineUtilsKt.scope(job);
    }
}
