package unnamed

/**
 * Base for objects that carry an optional [HeapNode]; they are ordered by the node's key.
 */
abstract class HeapNodeBase{
    abstract val heapNode: HeapNode<*>?
    abstract fun process(value:Any?): Any?
    fun isBefore(other: HeapNodeBase): Boolean {
        val node = heapNode ?: return false
        val otherNode = other.heapNode ?: return false
        return node.key() < otherNode.key()
    }

    override fun toString(): String {
        return ObjectStrings.getClassName(this) + "@" + ObjectStrings.identityHex(this)
    }

}
