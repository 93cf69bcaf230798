/*
 * Variant of UIApi whose select does nothing and never answers its callback; every other UIApi
 * method is inherited unchanged.
 */
package com.quaralia.ejs.api;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;

import org.json.JSONObject;

import unnamed.Host;

public class CustomUIApi extends UIApi {
    @Override
    public void select(Host host, EJSWebView view, JSONObject params, Callback callback) {
        //override the select method to do nothing
    }
}
