/*
 * WebViewClient that keeps its own list of visited URLs alongside WebView's back stack and uses
 * both to add, rewire or remove an ECPrimeAuxiliaryView in the fragment's toolbar.
 * doUpdateVisitedHistory and shouldOverrideUrlLoading update the list and then call updateToolbar;
 * skipNextRecord and clearOnNextLoad, set by other code, change how the next history update is
 * recorded. Main-frame load and HTTP errors arriving before onPageFinished become an UNKNOWN_ERROR
 * page state on the fragment's view model, and resource requests go first to PageMapHolder. The
 * fragment is held weakly and looked up on each use.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quaralia.ec.R
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ec.view.ECWebFragment
import java.lang.ref.WeakReference

/**
 * 基础WebView客户端
 */
@Suppress("DEPRECATION")
open class ECWebViewClient(protected val fragmentRef: WeakReference<ECWebFragment>) : WebViewClient() {

    // URL 历史记录
    var urlHistory: ArrayList<String> = ArrayList()
        /**
         * Only this client changes the list; other code can read it.
         */
        private set
    var skipNextRecord: Boolean = false  // 标记，表示是否跳过下一次记录
    /**
     * When set, the next history update clears WebView history and restarts the list from its
     * first entry plus the new URL.
     */
    var clearOnNextLoad: Boolean = false
    /**
     * True from onPageFinished until the next onPageStarted; the error callbacks ignore errors
     * once it is true.
     */
    private var pageFinished = false

    /**
     * Skips null, empty, about:blank and jsessionid URLs; insertion order is kept, so the first
     * entry is the earliest page recorded.
     */
    open fun recordUrl(url: String?) {
        if (url == null || url.isEmpty() || url == "about:blank") return
        if (url.contains(";jsessionid=")) return
        // 只有当URL不在历史中时才添加它（避免重复）
        if (!urlHistory.contains(url)) {
            urlHistory.add(url)
        }
    }

    /**
     * Keeps only the first entry, e.g. [a, b, c] becomes [a]; an empty list stays empty.
     */
    fun resetHistoryToFirst() {
        val originalUrl = urlHistory.firstOrNull()
        urlHistory.clear()
        if (!originalUrl.isNullOrEmpty()) {
            urlHistory.add(originalUrl)
        }
    }

    /**
     * In an ECWebActivity, for fragments not tagged "1" with the auxiliary view enabled, rewires
     * the existing view or adds one, then returns. Otherwise it adds the view when neither left
     * slot exists, and finally removes an existing second slot on the root page or drops the
     * current URL from the list.
     */
    open fun updateToolbar(fragment: ECWebFragment?, webView: WebView?, url: String?) {
        val tvLeftA = fragment?.toolbarBinding?.leftContainer?.findViewById<View>(R.id.toolbar_left_a)
        val tvLeftB = fragment?.toolbarBinding?.leftContainer?.findViewById<View>(R.id.toolbar_left_b)

        if (fragment != null && fragment.activity is ECWebActivity) {
            if (fragment.tag != "1" && MiniAppNavigator.isAuxiliaryEnabled(fragment)) {
                val enableBackSingle: Boolean
                if (tvLeftB != null) {
                    //已经绑定的直接使用
                    if (tvLeftB is ECPrimeAuxiliaryView) {
                        // An already-bound view only gets its right listener replaced; the method
                        // then returns without the checks further down.
                        tvLeftB.setOnRightListener {
                            val tag = fragment.tag
                            val i = tag?.toInt()
                            if (i != null && i > 1) {
                                // The tag is read as a stack position: tag "3" runs j = 2 and 3,
                                // popping two fragments.
                                for (j in 2..i) {
                                    (fragment.activity as? ECWebActivity)?.popFragment()
                                }
                                webView?.clearHistory()
                                resetHistoryToFirst()
                            }
                        }
                    }
                    return
                } else {
                    //未绑定，尝试绑定
                    var tagString = false
                    // A page matches when its path prefixes the URL or appears followed by "?",
                    // e.g. "pages/a" matches "x/pages/a?id=1"; the last matching page decides.
                    fragment.viewModel.configLiveData.value?.pages?.forEach {
                        if (it.path?.isNotEmpty() == true && url?.isNotEmpty() == true && (url.startsWith(it.path) || url.contains("${it.path}?"))) {
                            //标记是单次返回
                            tagString = it.window?.navigationBarBackStyle == "backsingle"
                        }
                    }
                    enableBackSingle = tagString
                }
                // The view is added only if neither the matched page nor the global window config
                // asks for "backsingle".
                if (!enableBackSingle) {
                    if (fragment.viewModel.configLiveData.value?.window?.navigationBarBackStyle != "backsingle") {
                        val controller = fragment.toolbarController
                        val view = ECPrimeAuxiliaryView(fragment.context, false, true, false).also {
                            it.setOnLeftListener {
                                fragment.goBackOrFinish()
                            }
                            it.setOnRightListener {
                                val tag = fragment.tag
                                val i = tag?.toInt()
                                if (i != null && i > 1) {
                                    for (j in 2..i) {
                                        (fragment.activity as? ECWebActivity)?.popFragment()
                                    }
                                    webView?.clearHistory()
                                    resetHistoryToFirst()
                                }
                            }
                        }
                        controller.addView(view, R.id.toolbar_left_b)
                    }
                }
                return
            }
        }


        // Outside that branch, the view is added only when no left slot exists, the WebView is not
        // on about:blank and at least two URLs are recorded.
        if (tvLeftA == null && tvLeftB == null) {
            if (webView?.url != "about:blank"){
                if (urlHistory.size > 1 && fragment != null && MiniAppNavigator.isAuxiliaryEnabled(fragment)) {
                    fragment.toolbarController?.run {
                        val view = ECPrimeAuxiliaryView(fragment.context, false, true, false).also {
                            it.setOnLeftListener {
                                fragment.goBackOrFinish()
                            }
                            it.setOnRightListener {
                                // If handleRightClick does not take the click, the WebView steps
                                // back to its earliest entry, history and list are reset, and the
                                // toolbar is worked out again.
                                if (!it.handleRightClick(fragment, false)) {
                                    while (webView?.canGoBack() == true) {
                                        webView.goBack()
                                    }
                                    webView?.clearHistory()
                                    resetHistoryToFirst()
                                    updateToolbar(fragment, webView, url)
                                }
                            }
                        }
                        addView(view, R.id.toolbar_left_b)
                    }
                }
            }
        }

        if (tvLeftB != null) {
            // On the fragment tagged "1" with nothing to go back to, the second slot is removed;
            // otherwise the current URL is taken out of the list.
            if (webView?.canGoBack() == false && fragment?.tag == "1") {
                fragment?.toolbarBinding?.leftContainer?.removeView(tvLeftB)
            } else {
                if (tvLeftB is ECPrimeAuxiliaryView &&
                    url != null &&
                    urlHistory.contains(url)
                ) {
                    urlHistory.remove(url)
                }
            }
        }
    }

    /**
     * A known URL or a pending skip is not added, and a skip with more than one entry drops the
     * last one, so [a, b] with a skip becomes [a]. A new URL is recorded only when the list is
     * empty, there is no view, or WebView can go back.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        val fragment = fragmentRef.get()

        if (url != null && url.isNotEmpty() && url != "about:blank") {
            if (clearOnNextLoad) {
                view?.clearHistory()
                resetHistoryToFirst()
                // Added directly, so recordUrl's duplicate and jsessionid checks do not apply
                // here.
                urlHistory.add(url)
                clearOnNextLoad = false
            } else {
                if (urlHistory.contains(url) || skipNextRecord) {
                    if (skipNextRecord && urlHistory.size > 1) {
                        urlHistory.removeLastOrNull()
                    }
                } else if (urlHistory.isEmpty() || view == null || view.canGoBack()){
                    recordUrl(url)
                }
            }
            updateToolbar(fragment, view, url)
        }
        // Landing on about:blank with no back entry while a skip is pending closes the fragment
        // through goBackOrFinish.
        if (url == view?.url && url == "about:blank"){
            if (view?.canGoBack()==false && skipNextRecord){
                fragment?.goBackOrFinish()
            }
        }
        // The skip flag covers one history update and is cleared on every call, whatever the URL.
        skipNextRecord = false
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        pageFinished = true
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        pageFinished = false
        super.onPageStarted(view, url, favicon)
    }

    /**
     * Needs API 23 because WebResourceError.getErrorCode exists only from there; only codes listed
     * in WebErrorCode set the error state, and everything else goes to the default handling.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // 检查是否是主页面错误（通过比较请求URL和视图当前URL是否一致）
        if (view?.url == request?.url?.toString() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error != null && !pageFinished) {
            // 检查 errorCode 是否在 WebErrorCode 中
            if (error.errorCode in WebErrorCode.entries.map { it.code }) {
                fragmentRef.get()?.viewModel?.pageState?.value = PageState.UNKNOWN_ERROR
                fragmentRef.get()?.viewModel?.errorInfo?.value = Exception(
                    WebErrorMessages.getErrorMessage(error.errorCode)
                )
                // 处理错误
                return
            }
        }
        super.onReceivedError(view, request, error)
    }

    /**
     * Same filtering as onReceivedError, applied to the HTTP status code.
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
        // 检查是否是主页面错误
        if (view?.url == request?.url?.toString() && response != null && !pageFinished) {
            // 检查 statusCode 是否在 WebErrorCode 中
            if (response.statusCode in WebErrorCode.entries.map { it.code }) {
                fragmentRef.get()?.viewModel?.pageState?.value = PageState.UNKNOWN_ERROR
                fragmentRef.get()?.viewModel?.errorInfo?.value = Exception(
                    WebErrorMessages.getHttpErrorMessage(response.statusCode)
                )
                // 处理 HTTP 错误
                return
            }
        }
        super.onReceivedHttpError(view, request, response)
    }

    /** "native://" scripts of the tab host's base page come from the tab applet's files ([PageMapHolder]). */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? =
        PageMapHolder.intercept(request?.url?.toString()) ?: super.shouldInterceptRequest(view, request)

    /**
     * Records the URL and refreshes the toolbar unless it equals the last entry, then leaves the
     * loading decision to the default WebViewClient behaviour.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url.toString()
        if (url.isNotEmpty() && url != "about:blank") {
            if (urlHistory.lastOrNull() != url) {
                recordUrl(url)
                updateToolbar(fragmentRef.get(), view, url)
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }
}
