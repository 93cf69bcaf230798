package unnamed

/**
 * On cancellation, unlinks node from its lock-free list; the cause is ignored.
 */
class RemoveOnCancelHandler(val node: LockFreeLinkedListNode) : CancelHandler() {
    override fun invoke(cause: Throwable?) { node.remove() }
    override fun toString() = "RemoveOnCancel[$node]"
}
