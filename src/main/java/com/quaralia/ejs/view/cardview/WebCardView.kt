/*
 * Card that owns one web view, created on the first load and reused for later loads. Every load
 * resets the loaded and failed flags. The page client sets loaded when a page finishes and failed
 * on a main-frame error, and together these decide isReusable and when links leave the card. As
 * the bridge's host it supplies the card itself and a page control found from the card's fragment
 * or activity, cached when it has to be built.
 */
package com.quaralia.ejs.view.cardview

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.quaralia.ejs.bean.EJSBean
import com.quaralia.ejs.jsbridge.JSBridge
import com.quaralia.ejs.view.EJSWebLoader
import com.quaralia.ejs.view.webview.EJSWebView
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.ui.baseactivity.control.PageControl
import com.quaralia.ui.widget.card.CardView
import unnamed.BaseCard
import unnamed.Epth5Launcher
import unnamed.Host
import unnamed.HostFragment
import unnamed.TopActivityHolder

/**
 * Portal card showing a web page (an [EJSBean]) in an [EJSWebView] whose scripts reach the native
 * modules through the [JSBridge] (the card itself is their [Host]; a card module such as
 * "basicCard" reaches it through [getCard]). Links the page opens go to a new EJS page (applet
 * addresses to the applet). A mini-H5 card (page style -1) shows an applet's card page.
 */
open class WebCardView(context: Context, cardStyle: Int) : CardView(context, cardStyle), Host {
    /**
     * Uses card style 1.
     */
    constructor(context: Context) : this(context, 1)

    private var web: EJSWebView? = null
    private var bean: EJSBean? = null
    /**
     * Set by onPageFinished. Until then, links the page follows load inside the card.
     */
    private var loaded = false
    /**
     * Only main-frame errors set it; a failed image or script leaves the card reusable.
     */
    private var failed = false
    /**
     * Holds only a control built here. An activity's own page control is returned without being
     * stored.
     */
    private var control: HostFragment? = null

    fun loadWebContent(fragmentManager: FragmentManager?, bean: EJSBean, contentHeight: Int) {
        this.bean = bean
        setCardContentHeight(contentHeight)
        // The view, its bridge client and its page client are set up only once, so later loads
        // reuse the same view.
        val view = web ?: EJSWebView(context).also {
            web = it
            contentLayout.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // The card itself is the bridge host, so module calls from this page reach getCard and
            // getPageControl below.
            it.webChromeClient = JSBridge.chromeClient(this, it)
            it.webViewClient = CardClient()
        }
        // Reset before loading, so isReusable is false and links stay in the card until this load
        // finishes.
        loaded = false
        failed = false
        view.loadUrl(bean.pageUrl.orEmpty())
    }

    fun loadMiniH5Content(fragmentManager: FragmentManager?, bean: EJSBean, contentHeight: Int) {
        // Changes the caller's bean itself, so it reports page style -1 afterwards and
        // isMiniH5Page becomes true.
        bean.pageStyle = -1
        loadWebContent(fragmentManager, bean, contentHeight)
    }

    /**
     * Both pairs of names run the same loads.
     */
    fun loadPage(fragmentManager: FragmentManager?, bean: EJSBean, contentHeight: Int) = loadWebContent(fragmentManager, bean, contentHeight)
    fun loadMiniH5(fragmentManager: FragmentManager?, bean: EJSBean, contentHeight: Int) = loadMiniH5Content(fragmentManager, bean, contentHeight)

    /** Whether the card can be shown again as it is (its page loaded without error). */
    fun isReusable(): Boolean = loaded && !failed
    fun isMiniH5Page(): Boolean = bean?.pageStyle == -1

    fun getWebView(): EJSWebView? = web

    override fun getCard(): BaseCard = this

    /** The page control of the portal page holding the card. */
    override fun getPageControl(): HostFragment {
        // The cached control comes first. Otherwise the activity is the context, else the top
        // activity, and having neither is an error.
        control?.let { return it }
        val activity = (context as? FragmentActivity) ?: TopActivityHolder.getTopActivity() as? FragmentActivity
            ?: throw IllegalStateException("card is not shown in an activity")
        // findFragment throws when the view is not inside a fragment, and that reads as null here.
        val fragment: Fragment? = runCatching { FragmentManager.findFragment<Fragment>(this) }.getOrNull()
        // Outside a fragment, the base activity's own control is used as is. Inside a fragment, or
        // in an activity without such a control, a new control is built and cached.
        return (if (fragment == null) (activity as? FrmBaseActivity)?.pageControl else null)
            ?: PageControl(activity, fragment).also { control = it }
    }

    override fun getWebHelper(): Host.WebHelper = object : Host.WebHelper {
        override fun setPermissionRequestCode(requestCode: Int) {}
        override fun callJs(method: String, port: String) {}
    }

    private inner class CardClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String?) {
            // Lets network images load once the page has finished.
            view.settings.blockNetworkImage = false
            // Injected after every finished load. The script returns at once on pages that already
            // define the bridge entry point.
            view.evaluateJavascript(JSBridge.SCRIPT, null)
            // onPageFinished also runs after a failed load, so failed, not loaded, is what marks
            // an error page.
            loaded = true
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Errors of subresources are ignored.
            if (request.isForMainFrame) failed = true
        }

        /** After the card's page has loaded, the links it follows open as pages of their own. */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url?.toString() ?: return false
            // Applet addresses go to the launcher at any time, even before the page has loaded.
            // Its result decides whether the card stops the load.
            if (Epth5Launcher.isEpth5Url(url)) return Epth5Launcher.open(context, url)
            // Before the card's page finishes, its redirects stay in the card; subframe loads
            // always stay in place.
            if (!loaded || !request.isForMainFrame) return false
            val intent = Intent(context, EJSWebLoader::class.java).putExtra("bean", EJSBean(url))
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            return true
        }
    }
}
