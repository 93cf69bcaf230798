/*
 * Defines WebSocket lifecycle callbacks: subclasses must handle open, text messages and failure,
 * while binary messages, closing and closed default to doing nothing.
 */
package unnamed

import okhttp3.Response
import okhttp3.WebSocket
import okio.ByteString

abstract class WebSocketListener {
    abstract fun onOpen(webSocket: WebSocket, response: Response)

    abstract fun onMessage(webSocket: WebSocket, text: String)

    open fun onMessage(webSocket: WebSocket, bytes: ByteString) {

    }

    open fun onClosing(webSocket: WebSocket, code: Int, reason: String) {

    }

    open fun onClosed(webSocket: WebSocket, code: Int, reason: String) {

    }

    abstract fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?)
}
