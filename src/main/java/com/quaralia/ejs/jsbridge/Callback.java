/*
 * Wraps one bridge call's port and a weak reference to its web view. Every apply variant builds
 * the same three-field message, turns it into a script through JSBridge.callbackScript and posts
 * it to the main thread. There the script runs only if the web view still exists, and the weak
 * reference keeps a pending answer from holding a closed page in memory.
 */
package com.quaralia.ejs.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer to one bridge call: hands {"code": 1 success / 0 failure, "msg", "result"} to the page
 * script's callback registered under the call's port. An answer to a page that has gone is dropped.
 */
public class Callback {
    /**
     * One handler shared by all callbacks. WebView methods must run on the main thread, so answers
     * from any thread are posted here.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final WeakReference<WebView> view;
    private final String port;

    public Callback(WebView view, String port) {
        this.view = new WeakReference<>(view);
        this.port = port;
    }

    public String getPort() {
        return port;
    }

    public void applySuccess() {
        apply(1, "", null);
    }

    /** {@code result}: a Map, JSONObject, collection or plain value. */
    public void applySuccess(Object result) {
        apply(1, "", result);
    }

    public void applyFail(String msg) {
        apply(0, msg, null);
    }

    public void apply(int code, String msg, Object result) {
        JSONObject message = new JSONObject();
        try {
            message.put("code", code);
            message.put("msg", msg == null ? "" : msg);
            message.put("result", toJson(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // callbackScript quotes the port as a JavaScript string, with null as "". It also checks
        // window.JSBridge first, so on a page without the entry point the script does nothing.
        send(JSBridge.callbackScript(port, message.toString()));
    }

    /** Runs [script] in the page (on the main thread). */
    protected void send(final String script) {
        MAIN.post(() -> {
            WebView webView = view.get();
            if (webView != null) {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * Null becomes an empty object, so the page gets {} rather than no result. Maps and
     * collections are converted, JSON values pass through, and other values go to JSONObject.wrap,
     * so the number 5 stays a number.
     */
    private static Object toJson(Object value) {
        if (value == null) return new JSONObject();
        if (value instanceof JSONObject || value instanceof JSONArray) return value;
        if (value instanceof Map) return new JSONObject((Map<?, ?>) value);
        if (value instanceof Collection) return new JSONArray((Collection<?>) value);
        return JSONObject.wrap(value);
    }
}
