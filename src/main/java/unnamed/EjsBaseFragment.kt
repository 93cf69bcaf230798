package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.quaralia.ejs.IWebClientService
import com.quaralia.ejs.bean.EJSBean
import com.quaralia.ejs.epth5.bean.Epth5Bean
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean
import com.quaralia.ejs.h5applets.bean.NavStyleConfig
import com.quaralia.ejs.jsbridge.Callback
import com.quaralia.ejs.jsbridge.JSBridge
import com.quaralia.ejs.service.IAutoCallbackEventProvider
import com.quaralia.ejs.service.IPageLoadServiceProvider
import com.quaralia.ejs.view.webview.EJSWebView
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.baseactivity.control.PageControl
import com.quaralia.ui.widget.epth5.EPTH5NavRightView

/**
 * Fragment showing one EJS page ([EJSBean], and the [Epth5Bean] of its applet) in an [EJSWebView]
 * whose scripts reach the native modules through the [JSBridge] (prompt calls). It uses the top bar of its host
 * page ([hostFragment]: the FrmBaseActivity's page control), shows loading and failure views, lets
 * the page take over the back button (event "OnClickNbBack") and serves file inputs.
 * Subclasses add the applet's controller, buttons and styles.
 */
abstract class EjsBaseFragment : Fragment(), PageLoader, IEpth5Page, NavigationBar.Action {
    @JvmField var hostFragment: HostFragment? = null
    @JvmField var ejsBean: EJSBean? = null
    @JvmField var loadingView: EjsLoadingView? = null
    @JvmField var failView: FailViewHolder? = null
    @JvmField var webLoader: EJSWebView? = null
    @JvmField var webController: EjsWebController? = null
    @JvmField var pageContext: Context? = null
    @JvmField var epth5Source: IEpth5Page = this
    /** "1" once the page is laid out from under the status bar, "0" below it; null until decided. */
    @JvmField var statusBarLayout: String? = null
    private var controller: BaseAppletsController? = null
    private var epth5Bean: Epth5Bean? = null
    private var fileChooser: FileChooserHandler? = null
    private var permissionType = -1
    private val pendingPorts = HashMap<String, String>()
    private var pageError = false

    /** The controller of the page; [Epth5Bean] may be null for a plain web page. */
    abstract fun createController(bundle: Epth5Bean?): BaseAppletsController?

    open fun getPageController(): Epth5PageController? = controller as? Epth5PageController

    fun getBean(): EJSBean? = ejsBean
    fun getPageHost(): HostFragment = hostFragment ?: PageControl(requireActivity(), this).also { hostFragment = it }
    fun getWebView(): EJSWebView? = webLoader
    fun getPlugin(): IEJSPlugin? = controller as? IEJSPlugin
    fun getEpth5Plugin(): IEpth5Plugin? = controller as? IEpth5Plugin
    fun getEpth5Container(): Epth5Container = Epth5Container(getEpth5Bean())

    override fun getEpth5Bean(): Epth5Bean? = getEpth5Plugin()?.getEpth5Bean() ?: epth5Bean
    override fun isAppletPage(): Boolean = getEpth5Plugin()?.isStandalone() == false
    override fun getAppid(): String = getEpth5Bean()?.getAppid().orEmpty()
    override fun exitApplet() {
        (activity as? IEpth5Page)?.exitApplet() ?: activity?.finish()
    }

    override fun getPageControl(): HostFragment = getPageHost()

    /** The page control is the activity's; choosers are started from this fragment, which shows the web view. */
    private val fragmentHolder by lazy { PageControl(requireActivity(), this) }
    override fun getFragmentHolder(): HostFragment = fragmentHolder

    override fun getWebHelper(): Host.WebHelper = object : Host.WebHelper {
        override fun setPermissionRequestCode(requestCode: Int) {
            permissionType = requestCode
        }

        override fun callJs(method: String, port: String) {
            pendingPorts[method] = port
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        webLoader = EJSWebView(inflater.context).also {
            root.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("DEPRECATION")
        ejsBean = arguments?.getSerializable("bean") as? EJSBean
        @Suppress("DEPRECATION")
        epth5Bean = arguments?.getSerializable("epth5bean") as? Epth5Bean
        pageContext = view.context
        hostFragment = (activity as? FrmBaseActivity)?.pageControl ?: PageControl(requireActivity(), this)
        controller = createController(epth5Bean)
        webController = webLoader?.let { EjsWebController(it) }
        initStatusViews()
        initNavBar()
        initNavButtons()
        initPage()
        controller?.start()
    }

    override fun onDestroyView() {
        controller?.destroy()
        fileChooser?.onDestroy()
        webLoader?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            it.destroy()
        }
        webLoader = null
        super.onDestroyView()
    }

    /** Creates the loading and failure views. */
    open fun initStatusViews() {}

    /** Sets up the top bar from the page address. */
    open fun initNavBar() {}

    /** Adds the applet's buttons. */
    open fun initNavButtons() {}
    open fun updateNavButtons() {}
    open fun getRightNavView(): EPTH5NavRightView? = null
    open fun isTitleVisible(): Boolean = false
    open fun setNavStyle(navConfig: NavStyleConfig?) = applyNavStyle(navConfig, true)
    open fun applyNavStyle(navConfig: NavStyleConfig?, changeTitle: Boolean) {}

    /** The applet's detail has arrived. */
    open fun onDetailLoaded(epth5Bean: IEpth5DetailBean) {}

    /** Lays the page out from under the status bar ([topLogo]) or below it. */
    open fun setLayoutFromStatusBar(topLogo: Boolean) {
        getPageHost().setImmersive(topLogo)
    }

    open fun showLoading() {
        pageError = false
    }

    open fun hideLoading() {
        loadingView?.setVisibility(View.GONE)
    }

    open fun showFailView() {
        loadingView?.setVisibility(View.GONE)
    }

    open fun hideFailView() {}

    /** Reads the page settings carried in the address (ejs_* query parameters). */
    open fun loadUriParams(uri: Uri?) {
        uri ?: return
        if (!uri.isHierarchical) return
        uri.getQueryParameter("ejs_pagetitle")?.takeIf { it.isNotEmpty() }?.let { ejsBean?.pageTitle = it }
    }

    /** Applies them: the title, and "ejs_nav_hide" / "ejs_pagestyle=0" hide the top bar. */
    open fun applyUriParams(uri: Uri?) {
        val bar = hostFragment?.getNavBar() ?: return
        ejsBean?.pageTitle?.let { bar.setTitle(it) }
        if (uri != null && uri.isHierarchical && (uri.getQueryParameter("ejs_nav_hide") == "1" || ejsBean?.pageStyle == 0)) bar.hide()
    }

    /** Sets up the web view and loads the page. */
    open fun initPage() {
        val web = webLoader ?: return
        val bean = ejsBean ?: return
        val agent = bean.customUserAgent
        if (!agent.isNullOrEmpty() && agent != "primordial") web.settings.userAgentString = web.settings.userAgentString + " " + agent
        val pageLoad = ServiceLocator.getService(IPageLoadServiceProvider::class.java)
        val loadClient = pageLoad?.createPageLoadClient(this)
        val clientService = ServiceLocator.getService(IWebClientService::class.java)
        web.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                showLoading()
                loadClient?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                web.settings.blockNetworkImage = false
                web.evaluateJavascript(JSBridge.SCRIPT, null)
                if (pageError) showFailView() else {
                    hideLoading()
                    hideFailView()
                }
                if (ejsBean?.pageTitle.isNullOrEmpty() && !view?.title.isNullOrEmpty() && view?.title != url) {
                    hostFragment?.getNavBar()?.setTitle(view?.title)
                }
                loadClient?.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (!request.isForMainFrame) return
                if (pageLoad?.onReceivedError(view, request.url?.toString(), error.errorCode, error.description.toString()) == true) return
                pageError = true
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                if (clientService?.shouldOverrideUrlLoading(view, request) == true) return true
                return openUrl(request.url?.toString())
            }
        }
        web.webChromeClient = object : WebChromeClient() {
            override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean =
                JSBridge.handlePrompt(this@EjsBaseFragment, web, message, result) || super.onJsPrompt(view, url, message, defaultValue, result)

            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (ejsBean?.pageTitle.isNullOrEmpty() && !title.isNullOrEmpty() && title != view?.url) hostFragment?.getNavBar()?.setTitle(title)
            }

            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, params: FileChooserParams): Boolean {
                val chooser = FileChooserHandler(this@EjsBaseFragment).also { fileChooser = it }
                chooser.onShowFileChooser(webView, filePathCallback, params)
                return true
            }
        }
        if (pageLoad?.isLoadBlocked() == true) {
            showFailView()
            return
        }
        showLoading()
        web.loadUrl(bean.pageUrl.orEmpty())
    }

    /** Addresses a page may not open in itself: applets (h5://) and other apps' schemes. */
    private fun openUrl(url: String?): Boolean {
        url ?: return false
        if (Epth5Launcher.isEpth5Url(url)) return Epth5Launcher.open(context, url)
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) return false
        return try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            true
        } catch (e: ActivityNotFoundException) {
            true
        }
    }

    /** Back button of the top bar: the page's own handler, else the web history, else the page closes. */
    override fun onNbBack() {
        val controller = webController
        if (controller != null && controller.eventBridge.hasEvent("OnClickNbBack")) {
            controller.eventBridge.onClickNbBack()
            return
        }
        val web = webLoader
        if (web != null && web.canGoBack()) web.goBack() else activity?.finish()
    }

    override fun onNbLeft(view: View) {}
    override fun onNbRight(view: View, index: Int) {
        ServiceLocator.getService(IAutoCallbackEventProvider::class.java)?.onAutoCallback("OnClickNbRight", webLoader, mapOf("which" to index))
        webController?.eventBridge?.fire("OnClickNbRight", mapOf("which" to index))
    }

    override fun onNbTitle(view: View) {
        webController?.eventBridge?.fire("OnClickNbTitle", null)
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fileChooser?.onChooserResult(requestCode, resultCode, data)
    }

    /** Result of a permission request made for the page (see DeviceApi.requestPermissions). */
    fun onPermissionResult(grantResults: IntArray) {
        val port = pendingPorts.remove("OnRequestPermissions") ?: return
        val web = webLoader ?: return
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        Callback(web, port).applySuccess(mapOf("permissionsType" to permissionType, "result" to if (granted) 1 else 0))
    }
}
