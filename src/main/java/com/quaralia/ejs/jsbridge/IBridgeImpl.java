package com.quaralia.ejs.jsbridge;

import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.Host;

/**
 * A group of native methods that page scripts call through the EJS bridge (see {@link JSBridge}).
 * The group is registered under the public static field {@code RegisterName} of its class.
 */
public interface IBridgeImpl {
    /** Runs method {@code name}; every answer goes through {@code callback}. */
    void callMethod(String name, Host host, EJSWebView view, JSONObject params, Callback callback);

    /** The methods scripts may call. */
    ArrayList<String> provideMethodNames();
}
