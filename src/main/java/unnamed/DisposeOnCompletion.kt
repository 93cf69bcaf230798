/*
 * Disposes the wrapped CoroutineJob handle as soon as its parent is cancelled.
 */
package unnamed

internal class DisposeOnCompletion(val handle: CoroutineJob): ChildHandle() {
    /**
     * The handle is disposed on any parent cancellation, and the cause is ignored.
     */
    override fun parentCancelled(cause: Throwable?) {
        handle.dispose()
    }

}
