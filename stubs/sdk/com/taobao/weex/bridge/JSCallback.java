// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
    void invokeAndKeepAlive(Object data);
}
