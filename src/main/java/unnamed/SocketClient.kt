package unnamed

import android.net.Uri
import java.util.Random

open class SocketClient : WebSocketSession {

    private var webSocket: mw4? = null
    var listener: SocketActionListener? = null
        private set

    /**
     * Only opens a connection with no subprotocols; despite the name it sends no text.
     */
    override fun sendText(wsUrl: String) {
        connect(wsUrl, null)
    }

    override fun connect(wsUrl: String, ss: Array<String>?) {
        val clientBuilder = at4()
        val requestBuilder = ct4.a()
        val fromUrl = Uri.parse(wsUrl)
        // Uri.getPort is -1 when the URL has no explicit port, so both headers then end in ":-1".
        val origin = "${fromUrl.host}:${fromUrl.port}"
        val host = "${if (fromUrl.scheme.equals("wss", true)) "https" else "http"}://${fromUrl.host}:${fromUrl.port}"
        requestBuilder.a("Origin", origin)
        requestBuilder.a("Host", host)
        if (ss != null){
            // Skipped when null; ["a","b"] becomes "a,b", and an empty array sends an empty value.
            requestBuilder.a("Sec-WebSocket-Protocol", ss.joinToString(","))
        }
        requestBuilder.j(wsUrl)
        var request = requestBuilder.b()
        val webSocketListener = object : jt4() {
            override fun c(webSocket: it4, t: Throwable, response: et4?) {
                listener?.onFailure(t)
            }

            override fun d(webSocket: it4, text: String) {
                listener?.onMessage(text)
            }

            override fun a(webSocket: it4, code: Int, reason: String) {
                super.a(webSocket, code, reason)
                listener?.onClose(code, reason)
            }

            override fun f(webSocket: it4, response: et4) {
                listener?.onOpen()
            }

        }
        // Each call builds a new socket and replaces the held reference.
        webSocket = mw4(request, webSocketListener, Random(), 100000L)
        webSocket?.n(clientBuilder)
    }



    override fun setListener(socketActionListener: SocketActionListener) {
        listener = socketActionListener
    }

    override fun close(code: Int, reason: String?) {
        webSocket?.close(code, reason)
    }

    override fun destroy() {
        webSocket?.close(1001, "GOING_AWAY")
        // Dropped after closing, so later send and close calls do nothing.
        webSocket = null
    }

    override fun send(text: String?) {
        webSocket?.send(text)
    }


}
