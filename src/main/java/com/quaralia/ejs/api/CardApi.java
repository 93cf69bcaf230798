/*
 * Deprecated placeholder for the card bridge API: it advertises no methods, and callMethod returns
 * without answering the callback.
 */
package com.quaralia.ejs.api;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.Host;

/**
 * 卡片插件，已弃用
 */
@Deprecated
public class CardApi implements IBridgeImpl {

    @Override
    public void callMethod(String method, Host host, EJSWebView view, JSONObject param, Callback callback) {
        //card组件已弃用，占位保留
        return;
    }

    /**
     * The empty list means no card method name is offered to callers.
     */
    @Override
    public ArrayList<String> provideMethodNames() {
        return new ArrayList<>();
    }
}
