/*
 * Answers a web page's request for a user auth code. When logged in, it requests an OAuth token
 * for the given appkey on the app schedulers and relays the result through ResultCallback. It
 * fails the callback when logged out or when no request is returned.
 */
package com.quaralia.app.jsapi

import com.quaralia.ejs.api.AuthApi
import com.quaralia.ejs.jsbridge.Callback
import com.quaralia.ejs.view.webview.EJSWebView
import com.quaralia.platform.service.providers.ICommonInfoProvider
import org.json.JSONObject
import unnamed.AppApi
import unnamed.Host
import unnamed.SchedulerProvider
import unnamed.ServiceLocator

open class WplAuthApi : AuthApi() {
    override fun getUserAuthCode(webLoader: Host, view: EJSWebView?, param: JSONObject, callback: Callback) {
        if (ServiceLocator.get(ICommonInfoProvider::class.java).isLogin()) {
            AppApi.getOAuthToken(param.optString("appkey"))?.compose(SchedulerProvider.applySchedulers())?.let {
                it.subscribe(ResultCallback(callback))
                return
            }
            callback.applyFail("获取失败")
        } else {
            callback.applyFail("未登录")
        }
    }
}
