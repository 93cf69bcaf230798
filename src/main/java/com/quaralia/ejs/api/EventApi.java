/*
 * callMethod receives the page host. A registration hands the call's callback port to the page's
 * eventBridge, which answers later whenever that event fires.
 */
package com.quaralia.ejs.api;

import android.text.TextUtils;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.EjsBaseFragment;
import unnamed.Host;

/**
 * Bridge module "event": the page listens to events of its page (registerEvent with "key", e.g.
 * OnClickNbBack to handle the back button itself); the call's callback is then called each time.
 */
public class EventApi implements IBridgeImpl {
    public static String RegisterName = "event";

    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("registerEvent");
        list.add("unRegisterEvent");
        return list;
    }

    @Override
    public void callMethod(String name, Host host, EJSWebView view, JSONObject params, Callback callback) {
        // optString gives "" for a missing key, so a missing key is rejected as well.
        String key = params.optString("key");
        if (TextUtils.isEmpty(key)) {
            callback.applyFail("缺少key");
            return;
        }
        // Only a fragment host with a web controller owns an event bridge.
        if (!(host instanceof EjsBaseFragment) || ((EjsBaseFragment) host).webController == null) {
            callback.applyFail("当前页面不支持事件");
            return;
        }
        // Any other method name unregisters. A registration gets no reply here, because the port
        // stays with the bridge and is answered on each event.
        if ("registerEvent".equals(name)) {
            ((EjsBaseFragment) host).webController.eventBridge.register(key, callback.getPort());
        } else {
            ((EjsBaseFragment) host).webController.eventBridge.unregister(key);
            callback.applySuccess();
        }
    }
}
