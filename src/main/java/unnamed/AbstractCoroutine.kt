/*
 * Base for a coroutine that is both its own job and its own continuation. Resuming it drives the
 * job toward completion, and the final state is routed to the onCancelled or onSuccess hooks that
 * subclasses override. Its context is the parent context plus this object, so the body's context
 * refers back to this coroutine. Parent linking happens during construction, when requested.
 */
package unnamed

public abstract class AbstractCoroutine<in T>(
    /**
     * The context of the parent coroutine.
     */
    parentContext: CoroutineContext,
    initParentJob: Boolean,
    active: Boolean
) : JobSupport(active), CoroutineScope2, CoroutineScope, Continuation<T> {

    init {
        // Attaches this job as a child of the job element found under CoroutineScope2.Key in the
        // parent context. It runs in init so the link exists before startIn can run the body.
        if (initParentJob) initParentJob(parentContext[CoroutineScope2.Key])
    }

    /**
     * Adding this object makes it an element of the context that the body and the exception
     * handler see.
     */
    final override val context: CoroutineContext = parentContext + this
    final override fun handleException(exception: Throwable) {
        CoroutineExceptions.handleCoroutineException(context, exception)
    }

    public override val isActive: Boolean get() = super.isActive
    override fun nameString(): String {
        val coroutineName = context.getCoroutineName()
            ?: return super.nameString()
        // Coroutine is named
        return "\"$coroutineName\":${super.nameString()}"
    }

    final override fun resumeWith(result: Result<T>) {
        // makeCompletingOnce returns COMPLETING_ALREADY when completion was already under way, so
        // a repeated resume ends here without calling afterResume.
        val state = makeCompletingOnce(ContinuationResults.toState(result))
        if (state === COMPLETING_ALREADY) return
        afterResume(state)
    }

    open fun afterResume(state: Any?) = afterCompletion(state)
    final override fun onStateResult(state: Any?) {
        // A FailureResult state goes to onCancelled along with its handled flag. Any other state
        // is treated as the success value and cast to T without a check.
        if (state is FailureResult) onCancelled(state.cause, state.handled)
        else onSuccess(state as T)
    }

    override fun getCallerContext(): CoroutineContext {
        return context
    }

    open fun onCancelled(cause: Throwable, handled: Boolean) { }
    open fun onSuccess(value: T) { }
    fun <R> startIn(start: CoroutineStart, receiver: R, block: suspend R.() -> T) =
        start.invoke<R, T>(block, receiver, this)

    override fun cancellationMessage(): String = "${ObjectStrings.getClassName(this)} was cancelled"
}
