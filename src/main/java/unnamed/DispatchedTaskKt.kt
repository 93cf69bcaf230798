/*
 * Resumes a DispatchTask's delegate continuation with the task's stored outcome, either on the
 * current thread or by handing the task to the delegate's dispatcher. dispatchResume chooses the
 * route. resumeWithContext turns the stored state into a Result and resumes with it.
 * resumeInEventLoop runs the task on this thread's event loop and then drains queued unconfined
 * work. In the mode numbers, 4 forces an undispatched resume, and 1 and 2 count as cancellable.
 */
package unnamed

import kotlin.coroutines.Continuation

internal fun <T> DispatchTask<T>.dispatchResume(mode: Int) {
    if (DebugConfig.assertionsEnabled) {
        if (mode == -1) throw AssertionError() // invalid execution mode
    }

    val delegate = delegate
    val undispatched = mode == 4

    // The task resumes in place when the mode is 4, when the delegate is not a DispatchCont, or
    // when the mode and resumeMode disagree on cancellability; e.g. mode 0 against resumeMode 1
    // resumes directly. Only mode 4 installs the thread context.
    if (undispatched || !(delegate is DispatchCont<*>) || mode.isCancellableMode() != resumeMode.isCancellableMode()) {
        resumeWithContext(delegate, undispatched)
    } else {
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        // The dispatcher is used only when it asks for dispatch; otherwise the task runs on the
        // current thread's event loop.
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            resumeInEventLoop(this)
        }
    }
}

internal fun <T> DispatchTask<T>.resumeWithContext(
    continuation: Continuation<T>,
    shouldBeActive: Boolean
) {
    // The state is read once and then turned into either a failure carrying its exception or a
    // success value.
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result = if (exception != null) Result.failure(exception) else Result.success(getSuccessfulResult<T>(state))

    if (shouldBeActive) {
        // Resumes the wrapped continuation with its thread context installed.
        val dispatchedContinuation = continuation as DispatchCont<T>
        val context = dispatchedContinuation.continuation.context
        val countOrElement = ContextUtils.updateThreadContext(context, dispatchedContinuation.value)
        val undispatchedCompletion = if (countOrElement !== ContextUtils.UNDEFINED) {
            dispatchedContinuation.continuation.updateUndispatchedContext(context, countOrElement)
        } else {
            null
        }
        try {
            dispatchedContinuation.continuation.resumeWith(result)
        } finally {
            // The thread context is restored unless an undispatched completion exists and has not
            // completed yet; with UNDEFINED there is no completion, so restore is called with
            // UNDEFINED.
            if (undispatchedCompletion == null || undispatchedCompletion.isCompleted) {
                ContextUtils.restoreThreadContext(context, countOrElement)
            }
        }
    } else {
        continuation.resumeWith(result)
    }
}

internal fun resumeInEventLoop(task: DispatchTask<*>) {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    // If an unconfined loop is already running on this thread, the task is queued there instead of
    // starting a nested run.
    if (eventLoop.isUnconfinedLoopActive) {
        eventLoop.dispatchUnconfined(task)
    } else {
        // The use count is raised before the task runs and lowered in finally, so it stays
        // balanced even when the task throws.
        eventLoop.incrementUseCount(unconfined = true)
        try {
            task.resumeWithContext(task.delegate, true)
            // Queued unconfined events are processed until processUnconfinedEvent returns false.
            do {} while (eventLoop.processUnconfinedEvent())
        } catch (t: Throwable) {
            // Throwables from the task or from queued events go to handleFatalException instead of
            // reaching the caller.
            task.handleFatalException(t, null)
        } finally {
            eventLoop.decrementUseCount(unconfined = true)
        }
    }
}

/**
 * Mode 2 is the only reusable mode, and isCancellableMode also treats it as cancellable.
 */
internal fun Int.isReusableMode(): Boolean = this == 2
internal fun Int.isCancellableMode(): Boolean = this == 1 || this == 2
