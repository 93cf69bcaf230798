package unnamed
import io.socket.client.Socket

object ScopeHolder {
    /**
     * Shared and mutable: null until something sets it, and any caller may replace it.
     */
    var scope: Socket? = null
}
