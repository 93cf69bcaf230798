// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

public class WXSDKManager {
    private static final WXSDKManager instance = new WXSDKManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static WXSDKManager getInstance() { return instance; }

    public void postOnUiThread(Runnable runnable, long delayMillis) { main.postDelayed(runnable, delayMillis); }
}
