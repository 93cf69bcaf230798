/*
 * Lets the host take over WebChromeClient events: JS alert and confirm dialogs, web permission
 * requests and file choosing. Each method receives the platform object to resolve and returns a
 * Boolean, and the file chooser also gets the page's PageLoadClient.
 */
package com.quaralia.ejs.service

import android.net.Uri
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import unnamed.IServiceProvider
import androidx.annotation.Keep
import unnamed.PageLoadClient

@Keep
interface IEJSWebChromeClientServiceProvider : IServiceProvider {
    /**
     * 处理js的alert事件
     */
    fun handleJsAlert(result: JsResult?): Boolean

    /**
     * 处理js的confirm事件
     */
    fun handleJsConfirm(result: JsResult?): Boolean

    /**
     * 处理权限请求
     */
    fun handlePermissionRequest(request: PermissionRequest?): Boolean

    /**
     * 处理文件选择器
     */
    fun handleFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri?>?>?,
        fileChooserParams: WebChromeClient.FileChooserParams?,
        fileChooser: PageLoadClient?,
    ): Boolean
}
