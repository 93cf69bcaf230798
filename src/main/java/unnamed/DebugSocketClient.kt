/*
 * Opens an OkHttp web socket as soon as the client is built and turns each incoming text message
 * into one reload call. close ends the link.
 */
package unnamed

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The hot-reload link of the Weex debug page: a web socket to the developer's bundle server at
 * [url]; every message the server sends (it sends one when the bundle was rebuilt) asks the page
 * to [Listener.reload]. The listener is called on the socket's thread.
 */
class DebugSocketClient(url: String, private val listener: Listener) {

    interface Listener {
        fun reload()
    }

    /**
     * Pings every 30 seconds let a dead link end in onFailure. A failure is only logged and
     * nothing here reconnects, so a fresh client is needed after one.
     */
    private val socket: WebSocket = OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build()
        .newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                Logger.tag("EC_Weex").debug("debug socket: $text")
                listener.reload()
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Logger.tag("EC_Weex").warn("debug socket failed: $t")
            }
        })

    fun close() {
        // 1000 is the normal-closure code of the web socket standard.
        socket.close(1000, null)
    }
}
