/*
 * Lets the host react to a named automatic JS event on an EJSWebView, returning a handled flag.
 */
package com.quaralia.ejs.service

import com.quaralia.ejs.view.webview.EJSWebView
import unnamed.IServiceProvider
import androidx.annotation.Keep

/**
 * 自动回调JS事件
 */
@Keep
interface IAutoCallbackEventProvider :
    IServiceProvider {

    fun onAutoCallback(name: String?, view: EJSWebView?, param: Map<String, Any>?): Boolean
}
