// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex.appfram.websocket;

public interface IWebSocketAdapterFactory {
    IWebSocketAdapter createWebSocketAdapter();
}
