/*
 * Adapts Weex's web socket interface to a WebSocketSession obtained from the service locator on
 * each connect. connect stores the Weex listener and wraps it so session events reach Weex. send,
 * close and destroy act on the stored session and turn exceptions into onError calls. If no
 * provider or session is available, each call does nothing.
 */
package unnamed

import com.quaralia.ec.delegators.IECThirdLibDelegatorServiceProvider
import com.taobao.weex.appfram.websocket.IWebSocketAdapter
import com.taobao.weex.appfram.websocket.IWebSocketAdapter.EventListener

/**
 * WeexWebSocketAdapter stands for WebSocketAdapter in weex instance.
 *
 * Calls are forwarded to the web socket delegator from IECThirdLibDelegatorServiceProvider.
 */
class WeexWebSocketAdapter : IWebSocketAdapter {
    private var eventListener: EventListener? = null
    private var socketDelegator: WebSocketSession? = null

    override fun connect(url: String?, protocol: String?, listener: EventListener?) {
        eventListener = listener
        val delegatorProvider = ServiceLocator.get(IECThirdLibDelegatorServiceProvider::class.java)
        socketDelegator = delegatorProvider?.provideWebSocketDelegator()
        // A null URL and any exception thrown by connect or setListener both report the same fixed
        // URL error message.
        if (url != null) {
            try {
                if (protocol.isNullOrEmpty()) {
                    // With no protocol, the connection is opened without a subprotocol header.
                    socketDelegator?.connect(url, null)
                } else {
                    socketDelegator?.connect(url, protocol)
                }
                // The wrapped listener is attached only after connect returns.
                socketDelegator?.setListener(SocketListenerAdapter(listener))
            } catch (e: Exception) {
                listener?.onError("Socket URL 地址未提供或提供不正确")
            }

        } else {
            listener?.onError("Socket URL 地址未提供或提供不正确")
        }

    }

    override fun send(data: String?) {
        try {
            socketDelegator?.send(data)
        } catch (e: Exception) {
            eventListener?.onError(e.message)
        }

    }

    override fun close(code: Int, reason: String?) {
        try {
            socketDelegator?.close(code, reason)
        } catch (e: Exception) {
            eventListener?.onError(e.message)
        }

    }

    override fun destroy() {
        try {
            socketDelegator?.destroy()
            // The session is cleared only when destroy does not throw; after an exception it stays
            // in place.
            socketDelegator = null
        } catch (e: Exception) {
            eventListener?.onError(e.message)
        }

    }

    /**
     * Forwards session callbacks to the Weex listener, passing only the throwable's message on
     * failure.
     */
    class SocketListenerAdapter(private val listener: EventListener?) : SocketActionListener {

        override fun onOpen() {
            listener?.onOpen()
        }

        override fun onMessage(msg: String?) {
            listener?.onMessage(msg)
        }

        override fun onFailure(e: Throwable?) {
            listener?.onError(e?.message)
        }

        override fun onClose(code: Int, message: String?) {
            // Always passes true as the third argument.
            listener?.onClose(code, message, true)
        }
    }

}
