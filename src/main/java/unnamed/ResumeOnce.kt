/*
 * A failure result tied to one continuation that can be marked resumed only once. Without a cause,
 * a CancellationException that names the continuation is used. The flag is a volatile int changed
 * through a field updater, so concurrent callers compete on a single compare-and-set.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

private class ResumeOnce(continuation: Continuation<*>, cause: Throwable?, handleException: Boolean) :
    FailureResult(
        cause ?: CancellationException("Continuation $continuation was cancelled normally"),
        handleException
    ) {
    @Volatile
    private var _resumed = 0

    companion object {
        /**
         * The updater finds the field by the name "_resumed", which must stay a volatile int;
         * renaming it breaks class initialisation.
         */
        private val RESUMED_UPDATER =
            AtomicIntegerFieldUpdater.newUpdater(ResumeOnce::class.java, "_resumed")
    }

    // atomically marks this continuation as resumed; returns true only for the first caller
    fun tryResume() = RESUMED_UPDATER.compareAndSet(this, 0, 1)
}
