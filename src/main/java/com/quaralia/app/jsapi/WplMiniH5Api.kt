/*
 * Opens another H5 app from a web page and requires a non-empty appId. When the host is a
 * PageLoader, it turns the optional extraData JSON object into a query string and routes through
 * WplRouter. Other hosts fall back to the base navigateTo.
 */
package com.quaralia.app.jsapi

import android.text.TextUtils
import com.quaralia.ejs.api.MiniH5Api
import com.quaralia.ejs.jsbridge.Callback
import com.quaralia.ejs.view.webview.EJSWebView
import com.google.gson.JsonParser
import org.json.JSONObject
import unnamed.Host
import androidx.lifecycle.LifecycleOwner as LifecycleHost
import unnamed.PageLoader
import unnamed.WplRouter

open class WplMiniH5Api : MiniH5Api() {
    override fun navigateTo(webLoader: Host, view: EJSWebView?, param: JSONObject, callback: Callback) {
        val appId = param.optString("appId")
        if (TextUtils.isEmpty(appId)) {
            callback.applyFail("缺少appId")
            return
        }
        val path = param.optString("path")
        if (webLoader is PageLoader) {
            var args = param.optString("extraData")
            if (!TextUtils.isEmpty(args)) {
                // Turn the extraData JSON object into a key=value&... query string
                val builder = StringBuilder()
                try {
                    val jsonObject = JsonParser.parseString(args).asJsonObject
                    jsonObject
                        .keySet()
                        .forEach { key ->
                            val value = jsonObject.get(key).asString
                            builder.append("&").append(key).append("=").append(value)
                        }
                } catch (e: Exception) {
                    callback.applyFail("extraData格式错误")
                    return
                }
                // Drops the leading separator, so {"a":"1","b":"2"} becomes &a=1&b=2 and then
                // a=1&b=2, while an empty object gives an empty string.
                args = builder.toString().trimStart('&')
            }
            WplRouter.openH5App(webLoader as LifecycleHost, appId, path, args, false)
        } else {
            super.navigateTo(webLoader, view, param, callback)
        }
    }
}
