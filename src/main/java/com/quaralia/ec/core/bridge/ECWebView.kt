/*
 * A WebView subclass lets page scripts call native APIs and get each answer back as JavaScript
 * evaluated in the page. attachJsBridge builds an InnerJavascriptInterface and stores it on the
 * chrome-client decorator. A call(message) is decoded and parsed into a request, passed through an
 * optional request gate and an optional authority check, and then looked up in the API registry
 * and invoked. handleResult turns each result into a callback script that resultCallback
 * evaluates. bindLifecycleOwner must run before attachJsBridge, because attach reads the owner to
 * build the gates and ports, and release undoes both.
 */
package com.quaralia.ec.core.bridge

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.ec.IECApplet
import com.quaralia.ec.R
import com.quaralia.ec.core.bridge.domain.ECJsRequest
import com.quaralia.ec.serviceprovider.IECAuthorityServiceProvider
import com.quaralia.ec.view.ECWebFragment
import unnamed.ApiManager
import unnamed.AuthorityCheckHelper
import unnamed.DelegatingChromeClient
import unnamed.DelegatingWebViewClient
import unnamed.JsBridgeHelper
import unnamed.Logger as T
import unnamed.ResponseBuilder
import unnamed.ServiceLocator
import unnamed.VisitGate
import unnamed.app
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * WebView 封装基类
 *
 * 封装了 [WebView] 与 js 进行交互的 api 方法的调用，通过 [call] 接收输入，再通过 [resultCallback] 返回
 */
open class ECWebView : WebView {

    /**
     * Each constructor forces the context with !!, so a null context throws before the WebView
     * exists; all three then run initSettings.
     */
    constructor(context: Context?) : super(context!!) {
        initSettings()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initSettings()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        initSettings()
    }

    /**
     * Created on first access; it is installed by initSettings and also holds the current bridge
     * and any client set through the overridden setter.
     */
    private val chromeClientDecorator: DelegatingChromeClient by lazy { DelegatingChromeClient() }
    private val webViewClientDecorator: DelegatingWebViewClient = DelegatingWebViewClient()

    /**
     * 生命周期所有者
     */
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * 与js交互 - 结果监听
     */
    private val jsResultListener: (String) -> Unit = {
        lifecycleOwner?.lifecycleScope?.launch {
            // Page calls reach the bridge off the main thread; launching in lifecycleScope runs
            // evaluateJavascript on the main dispatcher, is cancelled with the lifecycle, and
            // silently drops the script when no owner is bound.
            flow { emit(it) }.collect {
                evaluateJavascript(it, null)
            }
        }
    }

    /**
     * js桥
     */
    inner class InnerJavascriptInterface {

        /**
         * 权限管理
         */
        private val authorityManager: IECAuthorityServiceProvider? =
            ServiceLocator.get(IECAuthorityServiceProvider::class.java)

        /**
         * 请求分发器
         */
        var requestDispatcher: VisitGate? = null

        /**
         * Second-stage check applied by dispatch, after requestDispatcher, unless a local page is
         * loading.
         */
        var fallbackDispatcher: AuthorityCheckHelper? = null

        /**
         * api 注册表
         */
        var apiRegistry: ApiManager? = null

        /**
         * 结果回调
         */
        var resultCallback: ((String) -> Unit)? = null

        /**
         * 是否正在加载本地页面
         */
        var loadingLocal = false

        /**
         * 小程序 short-term port
         */
        var primaryPort = ""

        /**
         * web 页面地址
         */
        var fallbackPort = ""


        /**
         * js 交互事件
         */
        @Keep
        @JavascriptInterface
        fun call(message: String): String {
            // The page sends percent-encoded JSON, e.g. %7B%22a%22%3A1%7D decodes to {"a":1}
            // before parsing.
            val json = Uri.decode(message)
            // Declared outside the try so the catch block can still answer the request's port if
            // parsing succeeded.
            var data: ECJsRequest? = null
            // 解析请求，并调用
            try {
                T.tag(resolvePortName("EC_JsRequest")).debug(json)
                data = JsBridgeHelper.parseRequest(json)

                T.tag(resolvePortName("EC_JsRequest")).verbose(data)
                // With no gate the request goes straight to dispatch; otherwise handleVisit
                // receives the registry, the request, a continuation that dispatches it, and the
                // callback for replies.
                if (requestDispatcher == null) {
                    dispatch(data)
                } else {
                    requestDispatcher?.handleVisit(apiRegistry, data, { dispatch(data) }, resultCallback)
                }
            } catch (e: Exception) {
                // Concatenation turns a null exception message into the text "null" instead of
                // failing.
                val errMsg: String = "" + e.message
                // Without a port (no request parsed, or none given) there is no callback to answer.
                data?.port?.let { port ->
                    val errorCallback = JsBridgeHelper.buildCallbackScript(
                        port,
                        ResponseBuilder.errorResponse(errMsg),
                        data?.iframePort
                    )
                    resultCallback?.invoke(errorCallback)
                }
                T.tag(resolvePortName("EC_JsRequest")).error(errMsg)
            }
            // The return value is always empty; every answer reaches the page asynchronously
            // through resultCallback.
            return ""
        }

        // 抽离出来的api调用逻辑
        fun dispatch(request: ECJsRequest?) {
            // loading本地页面时，不需要通过宿主做权限校验
            if (loadingLocal) {
                // For local pages the authority step is skipped entirely; for remote pages it runs
                // only when an AuthorityCheckHelper was attached.
                invokeApi(request)
            } else {
                if (fallbackDispatcher == null) {
                    invokeApi(request)
                } else {
                    fallbackDispatcher?.checkAuthority(request, { invokeApi(request) }, resultCallback)
                }
            }
        }


        fun invokeApi(request: ECJsRequest?) {
            // A null request or apiName is passed to the lookup as is; a missing wrapper is
            // answered below.
            val wrapper = apiRegistry?.getWrapper(request?.apiName)
            if (null == wrapper) {
                // Without a port there is nowhere to send the error, so it is only logged and the
                // page gets no reply.
                if (request?.port.isNullOrEmpty()) {
                    T.tag("").error(app.getString(R.string.ec_error_empty_port) + "" + request)
                    return
                }

                // The port is known non-empty here, so the !! passes; the error names the unbound
                // request.
                val errorCallback = JsBridgeHelper.buildCallbackScript(
                    request?.port!!,
                    ResponseBuilder.errorResponse(app.getString(R.string.ec_error_api_not_bound) + "" + request),
                    request.iframePort
                )
                resultCallback?.invoke(errorCallback)
                return
            }
            T.tag(resolvePortName(""))
                .info("${wrapper.javaClass.simpleName} invoking")

            // 处理额外的 port 回调
            val extraCallbacks = hashMapOf<String, (json: JsonObject) -> Unit>()
            // Each extra port gets its own function keyed by name, which the wrapper may call any
            // number of times to push parameters to that port.
            request?.extraCallbackPorts?.forEach { (key, port) ->
                extraCallbacks[key] = {
                    val paramCallback = JsBridgeHelper.buildParamCallbackScript(
                        port,
                        it,
                        request.iframePort
                    )
                    resultCallback?.invoke(paramCallback)
                }
            }
            // 避免内部对象的引用
            val callback = WeakReference<(JsonObject?) -> Unit>({ handleResult(request, it) }).get()
            // The wrapper gets port, method name, params, the result callback that ends in
            // handleResult, and the extra-callback map.
            wrapper.invoke(
                request?.port,
                request?.methodName,
                request?.params,
                callback,
                extraCallbacks
            )
        }


        /**
         * Picks the reply port: if result.ecLongTermPort is present, e.g.
         * {"result":{"ecLongTermPort":"p2","x":1}}, the field is removed and {"result":{"x":1}}
         * goes to p2; if result is not an object or lacks the field, the reply goes to
         * request.port.
         */
        private fun handleResult(request: ECJsRequest?, json: JsonObject?) {

            //返回数据中的 ecLongTermPort 字段标识从页面传回的 long-term port
            val resultEcLongTermPort =
                json?.get("result")?.takeIf { it.isJsonObject }?.asJsonObject?.get("ecLongTermPort")?.asString

            if (resultEcLongTermPort.isNullOrEmpty()) {
                // With neither a long-term port nor a request port the result is dropped after
                // logging.
                if (request?.port.isNullOrEmpty()) {
                    T.tag("").error(app.getString(R.string.ec_error_empty_port) + "" + request)
                    return
                }
                // response 中无 ecLongTermPort 字段时，使用 request.port
                val normalCallback: String = JsBridgeHelper.buildCallbackScript(
                    request?.port!!,
                    json,
                    request.iframePort
                )

                T.tag(resolvePortName("EC_JsCallback")).debug(normalCallback)

                resultCallback?.invoke(normalCallback)
            } else {
                // long-term port 已经获取到，故删除 result.ecLongTermPort 字段
                json?.get("result")?.asJsonObject?.remove("ecLongTermPort")

                // The request's iframePort is still passed, so only the callback port changes, not
                // the frame addressed.
                val longTermCallback: String = JsBridgeHelper.buildCallbackScript(
                    resultEcLongTermPort,
                    json,
                    request?.iframePort
                )

                T.tag(resolvePortName("EC_JsCallback_LongTerm")).debug(longTermCallback)

                resultCallback?.invoke(longTermCallback)
            }
        }

        /**
         * Builds log tags: primaryPort "A1" gives "EC_JsRequestA1"; with primaryPort empty the
         * fallbackPort (page URL) is appended instead, possibly empty too.
         */
        fun resolvePortName(extra: String): String {
            return if (primaryPort.isEmpty()) "$extra$fallbackPort" else "$extra$primaryPort"
        }

    }

    //下载监听
    private fun handleDownload(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ) {
        // Only the URL is used; a hierarchical URI (scheme-specific part starting with a slash) is
        // handed to any activity via ACTION_VIEW, while an opaque one is just logged, and any
        // start failure is caught and printed.
        try {
            val uri = Uri.parse(url)
            if (uri.isHierarchical) {
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                return
            }
            T.tag("EC_WebView").info("无法打开的地址：$url")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Installs the decorators through the super setters, because the overridden setters would
     * store each decorator as its own delegate.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initSettings() {

        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = false

        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true

        settings.builtInZoomControls = false

        // 不允许访问 content URL
        settings.allowContentAccess = false

        // 允许访问file
        settings.allowFileAccessFromFileURLs = true
        settings.allowFileAccess = true

        //缓存模式：默认LOAD_DEFAULT
        settings.cacheMode = WebSettings.LOAD_DEFAULT

        //支持 dom storage 功能
        settings.domStorageEnabled = true

        //支持 local 跨域
        settings.allowUniversalAccessFromFileURLs = true

        //支持 Cookie 跨域
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)

        // 解决HTTPS和一些HTTP混合请求问题
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        //设置图片加载
        settings.blockNetworkImage = false

        // 设置默认的webChromeClient
        super.setWebChromeClient(chromeClientDecorator)

        // 设置默认的webViewClient
        super.setWebViewClient(webViewClientDecorator)
        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->

            handleDownload(url, userAgent, contentDisposition, mimetype, contentLength)
        }
        // Transparent so the host view behind the page shows through until content paints.
        setBackgroundColor(ContextCompat.getColor(app, R.color.ec_transparent))
    }

    fun bindLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        // Each call appends this token again with no separator.
        this.settings.userAgentString += "Epoint/ECode_2.1.0-sp2"

        if (lifecycleOwner is IECApplet) {
            // The second token is added only for applets with a port and is guarded by contains,
            // so repeat calls do not duplicate it.
            if (!lifecycleOwner.port.isNullOrEmpty()
                && !this.settings.userAgentString.contains("EpointMiniH5/M7_2.1.0-sp2")
            ) {
                this.settings.userAgentString += " EpointMiniH5/M7_2.1.0-sp2"
            }
        }
        // Must be set before attachJsBridge and is read by jsResultListener on every reply.
        this.lifecycleOwner = lifecycleOwner
    }

    /**
     * 解绑原始注入的apiManager，并绑定新的apiManger
     */
    fun attachJsBridge(apiManager: ApiManager?) {

        // 清除历史ApiManager
        chromeClientDecorator.bridge = InnerJavascriptInterface()
        // 增加最新的ApiManager
        chromeClientDecorator.bridge?.apiRegistry = apiManager
        // Every attach replaces the bridge, which resets loadingLocal to false and drops earlier
        // gates, so setIsLoadingLocal must follow attach.
        chromeClientDecorator.bridge?.resultCallback = jsResultListener

        // Without a bound owner no gates are created, and call and dispatch then invoke APIs
        // directly.
        if (lifecycleOwner != null) {
            chromeClientDecorator.bridge?.requestDispatcher = VisitGate(lifecycleOwner!!)
            chromeClientDecorator.bridge?.fallbackDispatcher = AuthorityCheckHelper(lifecycleOwner!!)
        }
        // An applet with a port names logs by that port; otherwise a fragment's page URL is used;
        // any other owner leaves both empty.
        if (lifecycleOwner is IECApplet && !(lifecycleOwner as IECApplet).port.isNullOrEmpty()) {
            chromeClientDecorator.bridge?.primaryPort = ((lifecycleOwner as IECApplet).port) ?: ""
        } else if (lifecycleOwner is ECWebFragment) {
            chromeClientDecorator.bridge?.fallbackPort = ((lifecycleOwner as ECWebFragment).getPageUrl()) ?: ""
        }
    }

    var refreshStateListener: ((Boolean) -> Unit)? = null
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // clampedY is true when vertical scrolling hit an edge, which the listener can treat as
        // permission to pull-to-refresh.
        refreshStateListener?.invoke(clampedY)
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    var startX = 0
    var startY = 0

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            // Each new touch resets the refresh state, so only an overscroll within the current
            // gesture re-enables it.
            refreshStateListener?.invoke(false)
        }
        return super.onTouchEvent(event)
    }

    /**
     * Has no effect when no bridge is attached, and is lost on the next attachJsBridge.
     */
    fun setIsLoadingLocal(isLoadingLocal: Boolean) {
        chromeClientDecorator.bridge?.loadingLocal = isLoadingLocal
    }

    /**
     * After release the bridge and owner are gone, so later replies are dropped by
     * jsResultListener, and a new bind plus attach is needed to reuse the view.
     */
    fun release() {
        chromeClientDecorator.bridge?.requestDispatcher = null
        chromeClientDecorator.bridge?.fallbackDispatcher = null
        chromeClientDecorator.bridge = null
        lifecycleOwner = null
        refreshStateListener = null
    }

    /**
     * Callers' clients become delegates of the installed decorators, keeping the decorator that
     * holds the bridge in place.
     */
    override fun setWebChromeClient(client: WebChromeClient?) {
        chromeClientDecorator.delegate = client
    }

    override fun setWebViewClient(client: WebViewClient) {
        webViewClientDecorator.setDelegate(client)
    }

    /**
     * Gives outside callers access to the protected visibility hook; it calls the WebView
     * implementation directly, skipping any override in subclasses.
     */
    fun setWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
    }
}
