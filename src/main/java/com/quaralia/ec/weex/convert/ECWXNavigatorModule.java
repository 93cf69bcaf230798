/*
 * Replaces the Weex navigator's push so that a url from the JSON parameter string is opened
 * through an AppletOpener on the instance's activity, instead of the parent's navigation.
 */
package com.quaralia.ec.weex.convert;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.appfram.navigator.WXNavigatorModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.binding.JSONUtils;

import com.alibaba.fastjson.JSONObject;
import androidx.fragment.app.FragmentActivity;
import unnamed.AppletOpener;

public class ECWXNavigatorModule extends WXNavigatorModule {
    @Override
    @JSMethod(uiThread = true)
    public void push(String param, final JSCallback callback) {
        JSONObject paramJSON = JSONUtils.toJSON(param);
        // Without a url key nothing is opened, and the callback is not invoked on either path.
        if (paramJSON.containsKey("url")) {
            String url = paramJSON.getString("url");
            AppletOpener launcher = new AppletOpener((FragmentActivity) mWXSDKInstance.getContext());
            launcher.setUrl(url);
            launcher.setKeepAlive(false);
            launcher.open();
        }
    }
}
