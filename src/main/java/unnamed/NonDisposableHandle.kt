package unnamed

/**
 * Shared handle whose dispose does nothing and whose parent is null.
 */
object NonDisposableHandle : fj4, vh4 {
    override val parent: zj4?
        get() {
            return null
        }

    override fun dispose() { /* No resources to free */
    }

    override fun c(exception: Throwable): Boolean {
        return false
    }

    override fun toString(): String {
        return "NonDisposableHandle"
    }
}
