/*
 * Scope handle around a ListHead, visible only in this file, whose activity flag is fixed and
 * whose debug text comes from the scope.
 */
package unnamed

// 在该状态下 isActive 永远返回 false
private class InactiveNodeList(override val scope: ListHead) : ScopeHandle {
    /**
     * When debugging is enabled, this describes the scope with the "New" state label.
     */
    override fun toString(): String =
        if (DebugConfig.debugEnabled) scope.describe("New") else super.toString()

    override val isActive: Boolean
        get() = false
}
