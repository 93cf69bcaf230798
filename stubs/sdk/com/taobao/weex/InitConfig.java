// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

public class InitConfig {
    public URIAdapter uriAdapter;
    public IWXImgLoaderAdapter imgAdapter;
    public IWebSocketAdapterFactory webSocketAdapterFactory;

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setURIAdapter(URIAdapter adapter) { config.uriAdapter = adapter; return this; }

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) { config.imgAdapter = adapter; return this; }

        public Builder setWebSocketAdapterFactory(IWebSocketAdapterFactory factory) { config.webSocketAdapterFactory = factory; return this; }

        public InitConfig build() { return config; }
    }
}
