package unnamed
import io.socket.client.Socket

object SocketHolder {
    /**
     * Shared and mutable: null until something sets it, and any caller may replace it.
     */
    var socket: Socket? = null
}
