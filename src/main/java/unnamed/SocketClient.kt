/*
 * Opens an OkHttp WebSocket to a given URL and passes its open, message, failure and close events
 * to a single replaceable SocketActionListener. connect builds the handshake request, creates a
 * RealWebSocket and starts it; close, destroy and send then act on that socket and do nothing
 * while none exists. The anonymous listener reads the listener field when each event fires, so
 * setListener works before or after connect.
 */
package unnamed

import android.net.Uri
import java.util.Random
import okhttp3.internal.ws.RealWebSocket
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocketListener
import okhttp3.WebSocket
import okhttp3.Response

open class SocketClient : WebSocketSession {

    private var webSocket: RealWebSocket? = null
    var listener: SocketActionListener? = null
        private set

    /**
     * Connects to wsUrl without a Sec-WebSocket-Protocol header.
     */
    override fun sendText(wsUrl: String) {
        connect(wsUrl, null)
    }

    override fun connect(wsUrl: String, ss: Array<String>?) {
        val clientBuilder = OkHttpClient()
        val requestBuilder = Request.Builder()
        val fromUrl = Uri.parse(wsUrl)
        // Uri.getPort is -1 when the URL has no explicit port, so the port is then left out.
        val portPart = if (fromUrl.port != -1) ":${fromUrl.port}" else ""
        val origin = "${if (fromUrl.scheme.equals("wss", true)) "https" else "http"}://${fromUrl.host}$portPart"
        val host = "${fromUrl.host}$portPart"
        requestBuilder.addHeader("Origin", origin)
        requestBuilder.addHeader("Host", host)
        if (ss != null){
            // Subprotocols go into one comma-joined header, so ["a", "b"] becomes "a,b".
            requestBuilder.addHeader("Sec-WebSocket-Protocol", ss.joinToString(","))
        }
        requestBuilder.url(wsUrl)
        var request = requestBuilder.build()
        val webSocketListener = object : WebSocketListener() {
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                listener?.onFailure(t)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                listener?.onMessage(text)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                super.onClosed(webSocket, code, reason)
                listener?.onClose(code, reason)
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {
                listener?.onOpen()
            }

        }
        // Each call replaces the stored socket, so later close, send and destroy calls reach only
        // the newest one.
        webSocket = RealWebSocket(request, webSocketListener, Random(), 100000L)
        webSocket?.connect(clientBuilder)
    }



    override fun setListener(socketActionListener: SocketActionListener) {
        listener = socketActionListener
    }

    override fun close(code: Int, reason: String?) {
        webSocket?.close(code, reason)
    }

    /**
     * Closes with the going-away code 1001 and then clears the field, so send and close do nothing
     * until connect runs again.
     */
    override fun destroy() {
        webSocket?.close(1001, "GOING_AWAY")
        webSocket = null
    }

    override fun send(text: String?) {
        // Text is dropped when no socket exists.
        webSocket?.send(text)
    }


}
