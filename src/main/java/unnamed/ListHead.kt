/*
 * Sentinel head of a circular node list that always reports itself active. In debug mode its
 * string form lists only the ChildHandleNode entries.
 */
package unnamed

internal class ListHead : HeadNode(), Incomplete {

    override fun toString(): String = if (DebugConfig.STACK_TRACE_RECOVERY) {
        describe("Active")
    } else super.toString()

    fun describe(scheme: String): String = buildString {
        append("List{")
        append(scheme)
        append("}[")
        var first = true
        // Starts at the first real node and stops on wrapping back to this head, which marks the
        // end of the circular list.
        var cur = next as LinkedListNode
        while (cur != this@ListHead) {
            if (cur is ChildHandleNode) {
                if (first) first = false else append(", ")
                append(cur)
            }
            cur = cur.nextNode
        }
        append("]")
    }

    override fun getSelf(): ListHead = this
    override val isActive: Boolean get() = true
}
