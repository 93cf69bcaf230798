// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex.appfram.navigator;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/** The "navigator" module of a Weex page; the app replaces push to open its own pages. */
public class WXNavigatorModule extends WXModule {
    /**
     * Both bodies are empty here, so their callbacks never run; in Weex, push opens the page and
     * pop closes it, and each then invokes the callback.
     */
    @JSMethod(uiThread = true)
    public void push(String param, JSCallback callback) {}

    @JSMethod(uiThread = true)
    public void pop(String param, JSCallback callback) {}
}
