package unnamed

/**
 * Head node of the list; it can never be removed.
 */
open class HeadNode : Node3() {
    // Cannot be removed
    override fun remove():Boolean = throwCannotRemoveHead()

    /**
     * The Nothing return type lets remove() satisfy Boolean while always throwing.
     */
    fun throwCannotRemoveHead(): Nothing = error("head cannot be removed")

    override fun validate():Boolean {
        return false
    }
}
