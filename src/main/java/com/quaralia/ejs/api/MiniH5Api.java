/*
 * Both methods answer through the callback. navigateTo builds an h5 link and hands it to
 * Epth5Launcher, and navigateBack asks the hosting activity to leave the applet.
 */
package com.quaralia.ejs.api;

import android.net.Uri;
import android.text.TextUtils;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import unnamed.Epth5Launcher;
import unnamed.Host;
import unnamed.IEpth5Page;

/**
 * Bridge module "miniH5": opens another applet (navigateTo: appId, path, extraData as query
 * parameters) and closes the current applet page (navigateBack).
 */
public class MiniH5Api implements IBridgeImpl {
    public static String RegisterName = "miniH5";

    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("navigateTo");
        list.add("navigateBack");
        return list;
    }

    @Override
    public void callMethod(String name, Host host, EJSWebView view, JSONObject params, Callback callback) {
        if ("navigateTo".equals(name)) {
            navigateTo(host, view, params, callback);
        } else if ("navigateBack".equals(name)) {
            navigateBack(host, view, params, callback);
        }
    }

    public void navigateTo(Host webLoader, EJSWebView view, JSONObject param, Callback callback) {
        // A missing appId comes back from optString as "" and fails at once.
        String appId = param.optString("appId");
        if (TextUtils.isEmpty(appId)) {
            callback.applyFail("缺少appId");
            return;
        }
        Uri.Builder builder = new Uri.Builder().scheme("h5").authority(appId).path(param.optString("path"));
        JSONObject extra = param.optJSONObject("extraData");
        if (extra != null) {
            for (Iterator<String> it = extra.keys(); it.hasNext(); ) {
                String key = it.next();
                // optString turns non-string values into text, so numbers and nested objects
                // arrive in their JSON form; appendQueryParameter encodes them.
                builder.appendQueryParameter(key, extra.optString(key));
            }
        }
        // Without a view, the launcher gets a null context; its boolean result decides between
        // success and failure.
        if (Epth5Launcher.open(view != null ? view.getContext() : null, builder.build().toString())) {
            callback.applySuccess();
        } else {
            callback.applyFail("无法打开小程序 " + appId);
        }
    }

    public void navigateBack(Host webLoader, EJSWebView view, JSONObject param, Callback callback) {
        // Only an activity that implements IEpth5Page can exit the applet. Any other host, or a
        // host with no fragment or activity, fails.
        if (webLoader != null && webLoader.getFragment() != null && webLoader.getFragment().getActivity() instanceof IEpth5Page) {
            ((IEpth5Page) webLoader.getFragment().getActivity()).exitApplet();
            callback.applySuccess();
        } else {
            callback.applyFail("当前页面不是小程序");
        }
    }
}
