// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex;

import android.content.pm.ApplicationInfo;

public class WXEnvironment {
    public static String sRemoteDebugProxyUrl = "";
    public static boolean sDebugServerConnectable = false;
    public static boolean sRemoteDebugMode = false;
    public static android.app.Application sApplication;

    /** True for a debuggable build of the app (false before the engine is initialised). */
    public static boolean isApkDebugable() {
        android.app.Application app = sApplication;
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
