package unnamed

object ScopeHolder {
    /**
     * Shared and mutable: null until something sets it, and any caller may replace it.
     */
    var scope: Socket? = null
}
