package unnamed

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.quaralia.app.R
import com.quaralia.ec.api.ECAppletStorageApi
import com.quaralia.ec.view.ECWebFragment

open class MiniAppRouter : AppNavigator {
    /**
     * Computed on first access only, so the choice of resource string is fixed for the router's
     * lifetime.
     */
    val appTitle: String by lazy {
        if (AppEnvironment.isPublicPlatform())
            AppContext.getApplication().getString(R.string.mini_appcenter_public)
        else
            AppContext.getApplication().getString(R.string.mini_appcenter)
    }

    override fun initNavigation(activity: AppCompatActivity) {
        FloatingPanelManager.showFloatingPanel(activity)
    }

    override fun resetNavigation() {
        FeatureGate.reset(AppContext.getApplication())
    }

    override fun openPageWithObjectParams(lifecycleOwner: LifecycleOwner, url: String, params: Map<String, Any>) {
        var tempUrl = url
        if (params != null) {
            if (!tempUrl.contains("?")) tempUrl += "?"

            // The first parameter follows the "?" directly, the rest are joined with "&"
            for (key in params.keys) {
                if (tempUrl.endsWith("?")) {
                    tempUrl += "$key=${params[key]}"
                } else {
                    tempUrl += "&$key=${params[key]}"
                }
            }
        }
        openScheme(lifecycleOwner, tempUrl)
    }

    /**
     * String values are a special case of object values, so both share one query-building path.
     */
    override fun openPageWithParams(lifecycleOwner: LifecycleOwner, pageUrl: String, params: Map<String, String>) {
        openPageWithObjectParams(lifecycleOwner, pageUrl, params)
    }

    override fun openScheme(lifecycleOwner: LifecycleOwner, url: String) {
        // Every call builds a new opener, so no navigation state is shared between calls.
        val launcher = AppletOpener(lifecycleOwner)
        launcher.setInterceptEnabled(true)
        launcher.setUrl(url)
        launcher.open()
    }

    override fun refreshNavigation() {

    }

    override fun createFragment(pageUrl: String, tabGuid: String): Fragment {
        val bundle = Bundle()
        bundle.putSerializable("pageUrl", pageUrl + if (tabGuid.isEmpty()) "" else "${if (pageUrl.contains("?")) "&" else "?"}tabguid=$tabGuid&istab=1")
        val fragment = if (FeatureGate.isWeexUrl(pageUrl)) WeexFragment.newInstance(bundle) else ECWebFragment.newInstance(bundle)
        if (tabGuid.isNotEmpty()) {
            bindTabGuid(fragment, tabGuid)
            // The nav bar is reached only after the view lifecycle owner is non-null, which means
            // the fragment's view has been created.
            fragment.viewLifecycleOwnerLiveData.observe(fragment) { if (it != null) fragment.navBar().setVisible(false) }
        }

        return fragment
    }

    override fun clearFragments() {
        AliveManager.startIfEnabled()
    }

    override fun exitApp() {

    }

    override fun openSettingsPage(lifecycleOwner: LifecycleOwner, url: String, keepSelf: Boolean) {
        val launcher = AppletOpener(lifecycleOwner)
        launcher.setInterceptEnabled(true)
        // keepSelf is inverted into the opener's keep-alive flag.
        launcher.setKeepAlive(!keepSelf)
        launcher.setUrl(url)
        launcher.open()
    }

    override fun openHomePage(lifecycleOwner: LifecycleOwner) {
        ActivityResolver.resolveActivity(lifecycleOwner)?.let {
            val appId = it.intent.getStringExtra("appId")
            if (!appId.isNullOrBlank()) {
                // Blanking the extra after reading it means a later call on the same activity does
                // not open the same app again.
                it.intent.putExtra("appId", "")
                openAppById(lifecycleOwner, appId, true)
            }
        }
    }

    override fun openPage(lifecycleOwner: LifecycleOwner, appId: String, uriExtraData: String, keepSelf: Boolean) {
        openSettingsPage(lifecycleOwner, if (uriExtraData.isEmpty()) {
            "h5://$appId"
        } else {
            "h5://$appId?$uriExtraData"
        }, keepSelf)
    }

    override fun openLinkPage(lifecycleOwner: LifecycleOwner, uriExtraData: String, keepSelf: Boolean) {
        // Opens the list page of the app center, using the lazily chosen appTitle as the host.
        openWebPage(lifecycleOwner, "h5://$appTitle", AppContext.getApplication().getString(R.string.mini_appcenter_list), uriExtraData, keepSelf)
    }

    override fun openAppCenterDetail(lifecycleOwner: LifecycleOwner, uriExtraData: String, keepSelf: Boolean) {
        openWebPage(lifecycleOwner, "h5://$appTitle", AppContext.getApplication().getString(R.string.mini_appcenter_detail), uriExtraData, keepSelf)
    }

    /**
     * applicationguid is not used. The fragment always uses the web fragment with the back and
     * more buttons hidden, and the whole nav bar is hidden once its view exists.
     */
    override fun createDetailFragment(pageUrl: String, applicationguid: String): Fragment {
        val bundle = Bundle()
        bundle.putSerializable("pageUrl", pageUrl)
        bundle.putSerializable("hideNbBack", true)
        bundle.putSerializable("hideNbMore", true)
        val fragment = ECWebFragment.newInstance(bundle)
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { if (it != null) fragment.navBar().setVisible(false) }
        return fragment
    }

    override fun openWebUrl(lifecycleOwner: LifecycleOwner, appId: String, url: String?, params: String?) {
        when {
            // A given url wins over params, and a missing params becomes an empty extra. Only when
            // url is null is params used as the query string. With both null, the bare app URL is
            // opened.
            url != null -> openWebPage(lifecycleOwner, "h5://$appId", url, params ?: "", true)
            params != null -> openPage(lifecycleOwner, appId, params, true)
            else -> openSettingsPage(lifecycleOwner, "h5://$appId", true)
        }
    }

    override fun openWebPage(lifecycleOwner: LifecycleOwner, url: String, path: String, uriExtraData: String, keepSelf: Boolean) {
        // Hash routes are resolved against the app's index.html
        openSettingsPage(lifecycleOwner, if (path.startsWith("#")) {
            if (uriExtraData.isBlank()) {
                "$url/index.html$path"
            } else {
                "$url/index.html$path?$uriExtraData"
            }
        } else {
            if (uriExtraData.isBlank()) {
                "$url/$path"
            } else {
                "$url/$path?$uriExtraData"
            }
        }, keepSelf)
    }

    /**
     * Opens by app id without setting a URL or turning on interception, unlike the URL-based
     * openers.
     */
    open fun openAppById(lifecycleOwner: LifecycleOwner, appId: String, keepSelf: Boolean) {
        val launcher = AppletOpener(lifecycleOwner)
        launcher.setAppId(appId)
        launcher.setKeepAlive(!keepSelf)
        launcher.open()
    }

    override fun openMiniProgram(lifecycleOwner: LifecycleOwner, pageUrl: String, extras: Map<String, Any>, applicationGuid: String) {
        val param: HashMap<String, Any> = hashMapOf()
        extras?.let {
            param.putAll(it)
        }
        // This key is written after the extras are copied, so it overrides any "applicationguid"
        // supplied in extras.
        param["applicationguid"] = applicationGuid
        val launcher = AppletOpener(lifecycleOwner)
        launcher.setInterceptEnabled(true)
        launcher.setUrl(pageUrl)
        launcher.setExtras(param)
        launcher.open()
    }

    override fun openAppPage(lifecycleOwner: LifecycleOwner, url: String) {
        openScheme(lifecycleOwner, url)
    }

    override fun navigateWithPairs(entranceUrl: String, params: List<Pair<String, String>>) {
        val parsed = FeatureGate.parse(entranceUrl)
        // When the parsed entrance key is empty, nothing is registered.
        val key = parsed.key()
        if (key.isNotEmpty()) {
            // Rewrites URLs of this entrance by replacing each pair's first value with its second
            ECAppletStorageApi.templateFnMap[key] = {
                var tempUrl = it
                if (tempUrl.isNotEmpty()) {
                    // Pairs are applied in list order, so a later pair sees the output of earlier
                    // ones. Example: "x={{a}}" with ("{{a}}","1") becomes "x=1".
                    params.forEach { pair ->
                        if (tempUrl.contains(pair.first)) {
                            tempUrl = tempUrl.replace(pair.first, pair.second)
                        }
                    }
                }
                tempUrl
            }
        }
    }

    fun bindTabGuid(fragment: Fragment, tabGuid: String) {
        if (fragment is TemplateParamsSetter) {
            fragment.setRegisterTemplateParamsFun {
                // Only fragments that implement TemplateParamsSetter receive the substitution; any
                // other fragment is left unchanged.
                if (it.contains("{{tabguid}}")) {
                    it.replace("{{tabguid}}", tabGuid)
                } else {
                    it
                }
            }
        }
    }
}
