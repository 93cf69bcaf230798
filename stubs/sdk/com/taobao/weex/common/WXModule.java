// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/** A native module a Weex page calls; [mWXSDKInstance] is the page it belongs to. */
public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityDestroy() {}
}
