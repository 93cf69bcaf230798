package unnamed
import io.socket.client.Socket

object ScopeHolder {
    /**
     * Shared and mutable: null until something sets it, and any caller may replace it.
     */
    var scope: Socket? = null

    /** The same socket, under the name the socket manager uses. */
    var socket: Socket?
        get() = scope
        set(value) {
            scope = value
        }
}

/** The holder under the name the socket manager uses. */
typealias SocketHolder = ScopeHolder
