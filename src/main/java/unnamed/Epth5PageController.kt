/*
 * Created by the fragment, which calls start and later destroy. start applies any detail already
 * known, then refreshes it from the platform on the main thread, caching and applying the fresh
 * detail. applyDetail updates the bean, the nav style and the fragment, touching the fragment only
 * while its view exists. The page becomes ready once a detail is known or the request ends, after
 * which the fragment's nav buttons are updated. finishPage and hasPages track whether the web
 * history is used up.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.google.gson.JsonParser
import com.quaralia.ejs.bean.EJSBean
import com.quaralia.ejs.epth5.bean.Epth5Bean
import com.quaralia.ejs.h5applets.bean.AppletsBean
import com.quaralia.ejs.h5applets.bean.NavStyleConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Runs the page of an [Epth5Fragment]: for an applet page it fetches the applet's detail (cached
 * detail first), applies its top bar style and is then ready; a plain web page is ready at once.
 * It is also the page's [IEpth5Plugin]: a page opened on its own closes page by page through the
 * web history, an applet closes with all its pages.
 */
class Epth5PageController(
    private val fragment: Epth5Fragment,
    private val ejsBean: EJSBean?,
    private val applets: AppletsBean,
    private val pageContext: Context?
) : BaseAppletsController(), IEpth5Plugin {
    /**
     * A page opened without an applet gets an empty bean, which makes it standalone.
     */
    @JvmField val epth5Bean: Epth5Bean = applets.epth5Bean ?: Epth5Bean()
    @JvmField var navConfig: NavStyleConfig? = epth5Bean.navStyleConfig
    private var ready = false
    private var pagesGone = false
    private var request: Disposable? = null

    fun isReady() = ready
    fun getApplet(): AppletsBean = applets
    override fun getAppid(): String = epth5Bean.getAppid()
    override fun getEpth5Bean(): Epth5Bean = epth5Bean
    override fun isStandalone(): Boolean = epth5Bean.epth5UriBean == null

    override fun start() {
        val uri = epth5Bean.epth5UriBean
        if (uri == null) {
            setReady()
            return
        }
        // Binds the activity to the appid so that closeApplet can later finish it.
        fragment.activity?.let { TopActivityHolder.bind(uri.appid, it) }
        (epth5Bean.epth5Detail as? com.quaralia.ejs.epth5.bean.Epth5DetailBean ?: Epth5DetailCache.get(uri.appid, uri.isDebug).getDetail())?.let { applyDetail(it) }
        // Also true after a cached detail was applied, because applyDetail stores it in the bean;
        // only a page with no detail at all waits for the request.
        if (epth5Bean.epth5Detail != null) setReady()
        request = Epth5Api.requestDetail(uri)?.observeOn(AndroidSchedulers.mainThread())?.subscribe({ detail ->
            Epth5DetailCache.put(detail, uri.isDebug)
            applyDetail(detail)
            setReady()
        }, { if (!ready) setReady() })
    }

    private fun applyDetail(detail: com.quaralia.ejs.epth5.bean.Epth5DetailBean) {
        epth5Bean.epth5Detail = detail
        if (!detail.navstyle.isNullOrEmpty()) {
            // Malformed navstyle JSON yields null and leaves the current style in place.
            val config = runCatching { NavStyleConfig.from(JsonParser.parseString(detail.navstyle).asJsonObject) }.getOrNull()
            if (config != null) {
                epth5Bean.navStyleConfig = config
                navConfig = config
                // Before the view exists, the config is only stored in navConfig and in the bean.
                if (fragment.view != null) fragment.setNavStyle(config)
            }
        }
        if (fragment.view != null) fragment.onDetailLoaded(detail)
    }

    private fun setReady() {
        // ready never returns to false.
        ready = true
        if (fragment.view != null) fragment.updateNavButtons()
    }

    override fun destroy() {
        request?.dispose()
    }

    override fun finishPage() {
        val web = fragment.getWebView()
        // Each call steps back one page; once no history is left the page counts as gone, which
        // hasPages and hasContent then report.
        if (web != null && web.canGoBack()) web.goBack() else pagesGone = true
    }

    override fun hasPages(): Boolean = !pagesGone
    override fun hasContent(): Boolean = fragment.getWebView() != null && !pagesGone

    /** Closes the applet's pages (this page's activity too). */
    fun exit() = exit(fragment.activity, null)

    override fun exit(activity: Activity?, after: Runnable?) {
        val appid = getAppid()
        // An empty appid skips closing the applet's other pages.
        if (appid.isNotEmpty()) TopActivityHolder.closeApplet(appid)
        (activity as? IEpth5Page)?.exitApplet() ?: activity?.finish()
        // after runs even when activity is null.
        after?.run()
    }
}
