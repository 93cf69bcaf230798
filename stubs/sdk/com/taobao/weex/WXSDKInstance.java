// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
// calls. No JS runtime is rebuilt: rendering reports a failure to the render listener.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.taobao.weex.common.WXRenderStrategy;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    public static final String ACTION_DEBUG_INSTANCE_REFRESH = "action_debug_instance_refresh";
    private static final AtomicInteger ids = new AtomicInteger(1);

    public String mInstanceId = String.valueOf(ids.getAndIncrement());
    private final Context context;
    private IWXRenderListener listener;
    private String bundleUrl;
    private boolean destroyed;

    public WXSDKInstance(Context context) { this.context = context; }

    public Context getContext() { return context; }

    public String getInstanceId() { return mInstanceId; }

    public String getBundleUrl() { return bundleUrl; }

    public void registerRenderListener(IWXRenderListener listener) { this.listener = listener; }

    /** Asks to render the JS bundle at [url]: its modules are built; the stand-in has no JS runtime and reports that. */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        bundleUrl = url;
        WXSDKEngine.createInstanceModules(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && listener != null) {
                listener.onException(this, "wx_render_unavailable", "Weex rendering is not available in this build: " + url);
            }
        });
    }

    public void onActivityCreate() {}
    public void onActivityStart() {}
    public void onActivityResume() {}
    public void onActivityPause() {}
    public void onActivityStop() {}
    /**
     * Here this only marks the instance destroyed and drops its listener; Weex also calls
     * onActivityDestroy on the instance's modules, which this stub never does, since it does not
     * keep the modules it builds.
     */
    public void onActivityDestroy() { destroy(); }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
