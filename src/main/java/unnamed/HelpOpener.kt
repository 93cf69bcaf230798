/*
 * Opens applications, entrances and the help page. Route paths go straight to PageRouter.
 * Everything else needs a LifecycleOwner page and a delegate (the platform delegator, WplRouter or
 * WebPageLauncher), and without one the call returns quietly. A single shared instance serves all
 * callers.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.quaralia.app.bean.ApplicationBean
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.workplatform.service.provider.IWplDelegatorServiceProvider

/** Opens the user's applications: a native page route, an H5 page, or the platform's app page. */
class HelpOpener private constructor() {

    /** Opens [bean] from [context] (a page); [caller] is the object asking, unused for routing. */
    fun openApplication(caller: Any?, context: Context?, bean: ApplicationBean?) {
        bean ?: return
        // A null context falls back to the application, which is enough for a route path only.
        val ctx = context ?: AppContext.getApplication()
        val route = bean.android.orEmpty()
        // A value starting with "/" is treated as a PageRouter path.
        if (route.startsWith("/")) {
            PageRouter.getsInstance().build(route).navigation(ctx)
            return
        }
        // The web and app-page branches need a page; a plain context opens nothing.
        val owner = ctx as? LifecycleOwner ?: return
        // Returns quietly when no delegator provider is registered.
        val navigator = ServiceLocator.getOrNull(IWplDelegatorServiceProvider::class.java)?.getDelegator() ?: return
        // h5url is preferred, and h5 is used only when h5url is empty. With neither, the app page
        // opens by guid.
        val url = bean.h5url.orEmpty().ifEmpty { bean.h5.orEmpty() }
        if (url.isNotEmpty()) navigator.openWebPage(owner, url, bean.applicationname.orEmpty(), "", false)
        else navigator.openAppPage(owner, bean.applicationguid.orEmpty())
    }

    /** Opens the entry [entrance] (a quick entry...) from [context], which must be a page. */
    fun open(caller: Any?, context: Context?, entrance: com.quaralia.app.bean.Entrance?) {
        entrance ?: return
        // The caller is tried first, then the context.
        val owner = (caller as? LifecycleOwner) ?: (context as? LifecycleOwner) ?: return
        WplRouter.openEntrance(owner, entrance)
    }

    /**
     * Opens the help centre's page about this device, whose code is [deviceCode] (app param
     * helpcenter_baseurl); with [finishCaller] the calling page closes.
     */
    fun open(context: Context?, deviceCode: String?, finishCaller: Boolean) {
        val base = ServerUrlConfig.getHelpCenterUrl()
        val owner = context as? LifecycleOwner ?: return
        // With no help URL configured nothing opens, and the caller is not finished.
        if (base.isEmpty()) return
        // The device code is appended as a query parameter, e.g. code "A1" gives base +
        // "?devicecode=A1".
        WebPageLauncher.openWebPage(owner, base + "?devicecode=" + deviceCode.orEmpty())
        // Only an Activity can be finished; other contexts are left open.
        if (finishCaller) (context as? android.app.Activity)?.finish()
    }

    companion object {
        /**
         * Created eagerly; getInstance and get return this same object.
         */
        private val instance = HelpOpener()
        @JvmStatic fun getInstance(): HelpOpener = instance
        @JvmStatic fun get(): HelpOpener = instance
    }
}
