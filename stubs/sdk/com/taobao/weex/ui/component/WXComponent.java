// Stand-in for the Weex SDK (com.taobao.weex), which no registry serves: only the members the app
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

/** A native view of a Weex page; [initComponentHostView] makes its host view. */
public abstract class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final WXVContainer<?> parent;
    private final BasicComponentData<?> data;
    private T host;

    public WXComponent(WXSDKInstance instance, WXVContainer<?> parent, String type, boolean isLazy, BasicComponentData<?> data) {
        this.instance = instance;
        this.parent = parent;
        this.data = data;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer<?> parent, boolean isLazy, BasicComponentData<?> data) {
        this(instance, parent, null, isLazy, data);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer<?> parent, BasicComponentData<?> data) {
        this(instance, parent, null, false, data);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer<?> parent, int type, BasicComponentData<?> data) {
        this(instance, parent, null, false, data);
    }

    protected abstract T initComponentHostView(Context context);

    public WXSDKInstance getInstance() { return instance; }

    public WXVContainer<?> getParent() { return parent; }

    public BasicComponentData<?> getBasicComponentData() { return data; }

    public Context getContext() { return instance == null ? null : instance.getContext(); }

    /** The host view, made on first use. */
    public T getHostView() {
        if (host == null && getContext() != null) host = initComponentHostView(getContext());
        return host;
    }

    public void updateExtra(Object extra) {}

    /** Makes the host view now (nothing when it exists). */
    protected void createViewImpl() { getHostView(); }
}
