/*
 * Job that links itself to the given parent during construction. It reports isScopedCoroutine as
 * true when any ancestor, reached through ChildHandleNode parent handles, reports it. The result
 * is computed once and stored in blocking.
 */
package unnamed

open class ScopedJob(parent: CoroutineScope2) : JobSupport(true), Job {
    init {
        initParentJob(parent)
    }

    @JvmField
    val blocking = hasSupervisorAncestor()

    fun hasSupervisorAncestor(): Boolean {
        var state = (parentHandle as? ChildHandleNode)?.job
        while (true) {
            if (state == null) return false
            if (state.isScopedCoroutine) return true
            state = (state.parentHandle as? ChildHandleNode)?.job
        }
    }

    // True when some ancestor job handles exceptions
    override val isScopedCoroutine: Boolean get() = blocking

    override val isAllowingCancellation: Boolean get() = true
}
