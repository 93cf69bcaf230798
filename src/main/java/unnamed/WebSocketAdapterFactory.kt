/*
 * Weex asks this factory for each socket; a new adapter each time keeps sockets from sharing
 * state.
 */
package unnamed

import com.taobao.weex.appfram.websocket.IWebSocketAdapter
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory

/** Gives each Weex web socket its own [WeexWebSocketAdapter] (over the host app's socket delegator). */
class WebSocketAdapterFactory : IWebSocketAdapterFactory {
    override fun createWebSocketAdapter(): IWebSocketAdapter = WeexWebSocketAdapter()
}
