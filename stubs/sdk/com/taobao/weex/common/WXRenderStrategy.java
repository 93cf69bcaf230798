// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex.common;

public enum WXRenderStrategy { APPEND_ASYNC, APPEND_ONCE, DATA_RENDER }
