/*
 * Hosts a web page or mini-app applet in a fragment. It works out an app id, page URL and asset
 * path from its arguments, takes a WebView from a pool or from the floating-panel cache, and wires
 * in chrome and view clients plus a JS bridge with a fixed set of API groups. The code needs
 * initPage before initView, and initView before initData: initPage creates the bridge and binding,
 * initView attaches wvContainer, and initData chooses between restoring a cached floating page,
 * loading an applet through the view model, or loading a raw URL. View-model LiveData drives the
 * loading and error layouts and the window styling, and lifecycle callbacks reach page scripts as
 * named bridge events. On destroy the WebView either goes back to the pool or is handed to the
 * floating-panel cache for later reuse.
 */
package com.quaralia.ec.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.R
import com.quaralia.ec.core.bridge.ECWebView
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.quaralia.ec.serviceprovider.IECApiServiceProvider
import com.quaralia.ec.serviceprovider.IECAuthorityServiceProvider
import com.quaralia.ec.serviceprovider.IECMoreToolsServiceProvider
import com.quaralia.ec.serviceprovider.IECMultiStateServiceProvider
import com.quaralia.ec.serviceprovider.IECWebFragmentServiceProvider
import com.quaralia.ec.ui.widget.multistate.ECErrorLayout
import com.quaralia.ec.ui.widget.multistate.ECLoadingLayout
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView
import com.quaralia.ec.ui.widget.search.ECToolbarSearchView
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import unnamed.AboutAppletFragment
import unnamed.ApiManager
import unnamed.AppContext
import unnamed.AppletOpener
import unnamed.AppletSettingsFragment
import unnamed.BaseEcFragment
import unnamed.BaseViewModel
import unnamed.DialogFactory
import unnamed.DialogHelper
import unnamed.ECWebChromeClient
import unnamed.ECWebViewClient
import unnamed.ECWebViewModel
import unnamed.EmitterFactory
import unnamed.EnvironmentConfig
import unnamed.ErrorLayoutView
import unnamed.FloatingPanelManager
import unnamed.IconCache
import unnamed.JsonConverter
import androidx.annotation.Keep
import unnamed.LayoutContainer
import unnamed.MiniAppNavigator
import unnamed.PageConfig
import unnamed.PageState
import unnamed.PageStyleHelper
import unnamed.RefreshState
import unnamed.RemindState
import unnamed.ServiceLocator
import unnamed.SocketCloseDialog
import unnamed.TemplateParamsSetter
import unnamed.ToastHelper
import unnamed.ToastUtil
import unnamed.ToolDialogBean
import unnamed.WebAppletHost
import unnamed.WebFragmentBinding
import unnamed.WebLoadingView
import unnamed.WebPageHost
import unnamed.WebRemindManager
import unnamed.WebToolbarDelegate
import unnamed.WebViewPool

/**
 * Open for subclasses, which can override the loading hooks (loadUrl2, loadApplet, initBridge,
 * setPageUrl, setAssetPath). As a TemplateParamsSetter it stores a URL-mapping function, which
 * onViewModelCreated copies into the view model.
 */
@Keep
open class ECWebFragment : BaseEcFragment(), WebPageHost,
    TemplateParamsSetter {

    companion object {
        /**
         * The bundle becomes the fragment's arguments unchanged. Keys read later include appId,
         * pageUrl, assetPath, applicationguid, hideNbMore, hideNbBack, name, title, pageStyle and
         * fromPageApi. Every other key is appended to loaded URLs by appendBundleParams.
         */
        fun newInstance(bundle: Bundle?) = ECWebFragment().apply {
            this.arguments = bundle
        }
    }

    /**
     * Inflated in initPage and added to baseBinding.flContent. Reading it before initPage throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: WebFragmentBinding

    val viewModel: ECWebViewModel by lazyViewModel { ECWebViewModel::class.java }
    /**
     * Each provider may be null. Every use goes through a safe call, so a missing provider falls
     * back to the built-in client, layout or menu behaviour.
     */
    private val webFragmentProvider =
        ServiceLocator.get(IECWebFragmentServiceProvider::class.java)
    val apiServiceProvider = ServiceLocator.get(IECApiServiceProvider::class.java)
    private val authorityServiceProvider = ServiceLocator.get(
        IECAuthorityServiceProvider::class.java
    )
    val moreToolsProvider = ServiceLocator.get(
        IECMoreToolsServiceProvider::class.java
    )
    val multiStateProvider = ServiceLocator.get(
        IECMultiStateServiceProvider::class.java
    )
    private val h5LocalRegex = "h5://(.*?)\\.local.*".toRegex()
    private val localGroupRegex = "h5://(.*)\\.local".toRegex()

    /**
     * Bundles one onActivityResult call so observers of activityResultLiveData receive all three
     * values together.
     */
    data class ActivityResultEventBean(
        val requestCode: Int,
        val resultCode: Int,
        val data: Intent?
    )

    /**
     * Stays true until the first load after a floating-cache restore is consumed. Either initData
     * or onUrlChanged then clears it, which stops a reload of a WebView that already shows the
     * page.
     */
    private var firstLoad = true
    val activityResultLiveData = SingleLiveData<ActivityResultEventBean>()

    /**
     * 轻应用加载超时，主动停止loading，显示异常页面
     */
    val timer: CountDownTimer by lazy {
        // Runs for 10 seconds with 1-second ticks that do nothing. It is started only by loadUrl2,
        // and only outside ECWebActivity; each call cancels and restarts it, so the window always
        // counts from the latest load.
        object : CountDownTimer(10000, 1000) {
            override fun onFinish() {
                // Raises the timeout through viewModel.loadError only while urlLoaded is true. The
                // error then reaches onLoadError through errorLiveData.
                if (urlLoaded)
                    viewModel.loadError(Exception("加载超时，请稍后尝试"))
                cancel()
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }
    }

    var progressBar: ProgressBar? = null
    var toolbarSearchView: ECToolbarSearchView? = null
    /**
     * Read by the timer before it reports a timeout. loadUrl2 sets it to true on every call.
     */
    var urlLoaded = true
    /**
     * When true, onDestroy neither releases nor caches the WebView. The restart menu item sets it,
     * and onDestroy resets it to false after use.
     */
    var keepWebView = false
    var localPage = false
    private var registerTemplateParamsFun: ((String) -> String)? = null
    private var pageUrl: String? = null
    private var assetPath: String? = null
    override var appId: String? = null
    /**
     * Within this class it is used only to build log tags through appendGuidParam.
     */
    private var applicationGuid: String? = null
    /**
     * Assigned in initView. goBackOrFinish and the reenter menu item use webViewClient, so they
     * need initView to have run first.
     */
    lateinit var webChromeClient: ECWebChromeClient
    lateinit var webViewClient: ECWebViewClient

    /**
     * Created in initBridge. Every use is null-safe.
     */
    var jsBridge: WebAppletHost? = null

    lateinit var multiStateLoadingLayout: WebLoadingView
    lateinit var multiStateErrorLayout: ErrorLayoutView

    /**
     * Comes either from WebViewPool or from the floating-panel cache entry for appId. onDestroy
     * decides which of the two it returns to.
     */
    lateinit var wvContainer: ECWebView
    var apiRegistry: ApiManager? = null

    /**
     * Created in initPage. onDestroy and updateRemind check isInitialized, because either can run
     * before initPage.
     */
    lateinit var remindDelegator: WebRemindManager

    /**
     * Places the toolbar layout into flToolbar and hands a WebToolbarDelegate built from it to
     * setToolbarDelegate.
     */
    override fun initToolbar() {
        baseBinding.flToolbar.addView(toolbarBinding.root)
        WebToolbarDelegate(toolbarBinding, toolbarConfig).also(::setToolbarDelegate)
    }

    override fun initPage() {
        appId = arguments?.getString("appId")
        // Removes U+FEFF byte-order-mark characters, which would otherwise break the scheme and
        // prefix checks below.
        setPageUrl(arguments?.getString("pageUrl")?.replace("\uFEFF", ""))
        setAssetPath(arguments?.getString("assetPath"))
        applicationGuid = arguments?.getString("applicationguid")
        if ((appId.isNullOrEmpty()) && (getPageUrl()?.startsWith("file://") == true)
            && (getPageUrl()?.startsWith("file://android_asset") == false)
            && (getPageUrl()?.endsWith(".html?") == false)
        ) {
            appId = getPageUrl()?.substringAfter(EnvironmentConfig.getAppletRootPath())?.substringBeforeLast("/")
        }
        if (appId.isNullOrEmpty() && !getPageUrl().isNullOrEmpty()
            && Uri.parse(getPageUrl()).scheme == "h5" && !Uri.parse(
                getPageUrl()
            ).host.isNullOrEmpty()
        ) appId = Uri.parse(getPageUrl()).host!!.substringBefore(".")
        // A derived value of exactly "file:" counts as no app id.
        if (appId == "file:") appId = null
        // initBridge runs after appId is resolved, because provideExtraApiConfigs receives appId.
        initBridge()
        remindDelegator = WebRemindManager(this)
        super.initPage()
        binding = WebFragmentBinding.inflate(LayoutInflater.from(context)).also {
            baseBinding.flContent.addView(it.root)
        }
        // Fills viewModel.urlConfig. initView uses its navBgColor, and initData uses its title and
        // pageStyle.
        viewModel.parseUrlConfig(getPageUrl(), arguments, null)
    }

    override fun initView() {
        // The cached WebView is reused only when isCurrentAppletCached holds and the cache entry
        // actually holds a view; otherwise a fresh one comes from the pool.
        wvContainer = if (isCurrentAppletCached()) {
            FloatingPanelManager.floatDatas[appId]?.webView
                ?: WebViewPool.obtainWebView(requireContext())
        } else {
            WebViewPool.obtainWebView(requireContext())
        }
        // A cached WebView may still have a parent, and adding a child that already has one throws
        // IllegalStateException, so it is detached before being added.
        wvContainer.bindLifecycleOwner(this)
        (wvContainer.parent as? ViewGroup)?.removeView(wvContainer)
        // Both -1 values are MATCH_PARENT, so the WebView fills flWebContainer.
        binding.flWebContainer.addView(
            wvContainer,
            FrameLayout.LayoutParams(-1, -1)
        )
        webFragmentProvider?.provideWebViewCustomSettings(wvContainer.settings)

        // A pull-to-refresh calls onRefresh, which reruns initData.
        baseBinding.refreshLayout.setOnRefreshListener(::onRefresh)
        // Must run before initObserver callbacks touch multiStateLoadingLayout or
        // multiStateErrorLayout.
        initLayouts()

        // WebChromeClient
        webChromeClient = webFragmentProvider?.provideWebChromeClient(WeakReference(this))
            ?: ECWebChromeClient(WeakReference(this))
        wvContainer.setWebChromeClient(webChromeClient)

        // WebViewClient
        webViewClient =
            webFragmentProvider?.provideWebViewClient(WeakReference(this)) ?: ECWebViewClient(
                WeakReference(this)
            )
        wvContainer.setWebViewClient(webViewClient)


        // A true hideNbMore argument skips every toolbar button added in this block.
        if (arguments?.getBoolean("hideNbMore") != true) {

            if (!MiniAppNavigator.isMiniApp(this)) {
                // h5
                if (getPageUrl()?.contains("showh5detailfromappkey") == true) {
                    // 取出 showh5detailfromappkey 参数的值
                    val split =
                        getPageUrl()!!.split("showh5detailfromappkey=".toRegex())
                    viewModel.getH5Details(if (split[1].contains("&")) split[1].split("&".toRegex())[0] else split[1])
                }
                // A back button, whose icon shade depends on whether navBgColor is dark.
                toolbarController.addLeftView(ECPrimeAuxiliaryView(
                    context,
                    IconCache.isDarkColor(viewModel.urlConfig?.navBgColor),
                    true,
                    true
                ).apply { setOnLeftListener { goBackOrFinish() } }, R.id.toolbar_left_a)
                toolbarController.addRightView(ECPrimeAuxiliaryView(
                    context,
                    IconCache.isDarkColor(viewModel.urlConfig?.navBgColor),
                    false,
                    true
                ).apply {
                    ivMain.setImageResource(R.drawable.ec_ic_h5_more_dark)
                    setOnLeftListener {
                        // If the provider returns true, the default menu is not shown here; the
                        // provider gets a callback that can show it. A null provider, or a false
                        // result, shows the menu directly.
                        if (moreToolsProvider?.interceptH5ShowMoreTools(this@ECWebFragment) {
                                this@ECWebFragment.showH5MoreMenu()
                            } != true
                        ) {
                            this@ECWebFragment.showH5MoreMenu()
                        }
                    }
                }, R.id.toolbar_right_a)
                moreToolsProvider?.onH5InitMoreTools(this@ECWebFragment)
            } else {
                // mp
                if (getPageUrl()?.contains("istab") == false) {
                    toolbarController.addRightView(
                        ECPrimeAuxiliaryView(
                            context, false,
                            false, false
                        ).apply {
                            setOnLeftListener {
                                if (moreToolsProvider?.interceptAppletShowMoreTools(this@ECWebFragment) {
                                        this@ECWebFragment.showSettingsMenu()
                                    } != true
                                ) {
                                    this@ECWebFragment.showSettingsMenu()
                                }
                            }
                            this.setOnRightListener {
                                this@ECWebFragment.activity?.finish()
                            }
                        },
                        R.id.toolbar_right_a
                    )
                } else {
                    // Tab pages hide the whole toolbar when MiniAppNavigator reports that the tab
                    // toolbar is not visible.
                    if (MiniAppNavigator.isTabToolbarVisible().not() && getPageUrl()?.contains("istab") == true) {
                        toolbarBinding.toolbarRoot.visibility = View.GONE
                    }
                }

            }

        }
        // Attaches the registry built in initBridge to the WebView after both clients are set.
        wvContainer.attachJsBridge(apiRegistry)
        // The provider's observer is added to the lifecycle and also sent ON_CREATE directly.
        webFragmentProvider?.provideLifecycleEventObserver(this)
            ?.let {
                lifecycle.addObserver(it)
                it.onStateChanged(this@ECWebFragment, Lifecycle.Event.ON_CREATE)
            }
        // Logs every lifecycle event. Mini apps are tagged by appId, and H5 pages by page URL plus
        // the _h5appguid_ parameter.
        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (MiniAppNavigator.isMiniApp(this@ECWebFragment)) {
                    EmitterFactory.tag("EC_Lifecycle_mp_" + (appId ?: "")).debug(JsonConverter.convert(event.name))
                } else {
                    EmitterFactory.tag("EC_Lifecycle_h5_" + (getPageUrl()?.let { appendGuidParam(it) } ?: ""))
                        .debug(JsonConverter.convert(event.name))
                }
            }
        })
    }

    /**
     * urlMapper receives the function held at this moment. setRegisterTemplateParamsFun must
     * therefore be called before the view model is created for the mapping to apply.
     */
    override fun onViewModelCreated(viewModel: BaseViewModel) {
        super.onViewModelCreated(viewModel)
        if (viewModel is ECWebViewModel) {
            viewModel.urlMapper = getTemplateParamsFun()
        }
    }

    override fun initObserver() {
        viewModel.pageStateLiveData.observe(this) { onLoadStateChanged(it) }
        viewModel.errorLiveData.observe(this) { onLoadError(it) }
        viewModel.appletDetailLiveData.observe(this) { onAppletDetailChanged(it) }
        viewModel.configLiveData.observe(this) { onConfigChanged(it) }
        viewModel.progressLiveData.observe(this) { onProgressChanged(it) }
    }

    /**
     * onUrlChanged reads wvContainer, so the URL observer is registered only after initView.
     */
    override fun observeAfterInit() {
        viewModel.urlLiveData.observe(this) { onUrlChanged(it) }
        jsBridge?.observeApiEvents()
    }

    private fun onUrlChanged(url: String?) {
        // Applies the window style of each config page whose path ends the URL or appears followed
        // by "?". For example, path "pages/home" matches both ".../pages/home" and
        // ".../pages/home?id=1".
        viewModel.configLiveData.value?.pages?.forEach {
            // url is asserted non-null, so a null URL is tolerated only when no page has a path.
            if (!it.path.isNullOrEmpty() && (url!!.endsWith(it.path!!) || url.contains(it.path!! + "?"))) {
                PageStyleHelper.applyWindow(this, it.window)
            }
        }
        // On the first emission after a floating-cache restore, a URL equal to the WebView's
        // current URL is not reloaded.
        if (firstLoad && isCurrentAppletCached() && url == wvContainer.url) {
            firstLoad = false
        } else {
            loadUrl2(url)
        }
    }

    private fun onLoadStateChanged(u: PageState?) {
        // Any state other than LOADING, including null, stops the loading animation.
        if (u == PageState.LOADING) {
            multiStateLoadingLayout.reload()
        } else {
            multiStateLoadingLayout.stopLoading()
        }
    }

    private fun onLoadError(e: Exception) {
        multiStateErrorLayout.showError(e.message)
    }

    private fun onAppletDetailChanged(entity: ECAppletDetailEntity?) {
        // Icon and name are applied only when non-empty, so blank detail fields keep the previous
        // values.
        entity?.icon?.takeIf { it.isNotEmpty() }?.also {
            multiStateLoadingLayout.loadUrl(it)
        }
        entity?.name?.takeIf { it.isNotEmpty() }?.also { multiStateLoadingLayout.setStatusText(it) }
    }

    private fun onConfigChanged(bean: ECConfigBean) {
        if (localPage && getPageUrl()?.startsWith("file://") != true) {
            return
        }
        PageStyleHelper.applyWindow(this, bean.window)
    }

    private fun onProgressChanged(f: Float) {
        // Progress updates are dropped once the page has left the LOADING state.
        if (viewModel.pageStateLiveData.value == PageState.LOADING) {
            multiStateLoadingLayout.setProgress(f)
        }
    }

    private fun onSettingsMenuClick(v: View) {
        // The header click opens the about page only when there is an appId, a loaded applet
        // detail and an ECWebActivity host. The detail travels as Gson JSON under "detail".
        if (appId.isNullOrEmpty().not() && viewModel.appletDetailLiveData.value != null && this@ECWebFragment.activity is ECWebActivity) {
            (this@ECWebFragment.activity as ECWebActivity).pushFragment(toFragment = AboutAppletFragment.newInstance(
                Bundle().apply {
                    putString("detail", Gson().toJson(viewModel.appletDetailLiveData.value))
                    putString("pageUrl", getPageUrl())
                }
            ))
        }
    }

    private fun onH5MenuClick(v: View) {
        // Same as the settings header, but it serializes the H5 detail. A non-empty appId is still
        // required.
        if (appId.isNullOrEmpty().not() && viewModel.h5DetailLiveData.value != null && this@ECWebFragment.activity is ECWebActivity) {
            (this@ECWebFragment.activity as ECWebActivity).pushFragment(toFragment = AboutAppletFragment.newInstance(
                Bundle().apply {
                    putString("detail", Gson().toJson(viewModel.h5DetailLiveData.value))
                    putString("pageUrl", getPageUrl())
                }
            ))
        }
    }


    private fun onRefresh(it: LayoutContainer) {
        // initData restarts loading; the refresh indicator is then marked SUCCESS at once, without
        // waiting for the page.
        initData()
        viewModel.refreshStateLiveData.value = RefreshState.SUCCESS
    }

    override fun initData() {
        // applyUrlConfig's result decides localPage, which onConfigChanged later consults.
        localPage = PageStyleHelper.applyUrlConfig(this, viewModel.urlConfig)
        if (getAssetPath().isNullOrEmpty() && getPageUrl()?.matches(h5LocalRegex) == true) {
            val matchResult = localGroupRegex.find(getPageUrl()!!)
            val groupValues = matchResult?.groupValues
            if (groupValues.isNullOrEmpty().not()) {
                setAssetPath("inner_ecode/" + groupValues?.get(0)
                    ?.replace("h5://", "")
                    ?.replace(".local", ""))
            } else {
                EmitterFactory.tag("EC").error(JsonConverter.convert("with local but empty group values >> ${getPageUrl()}"))
            }
        } else if (getAssetPath().isNullOrEmpty() && appId.isNullOrEmpty().not() && getPageUrl().isNullOrEmpty()
            && appId!!.contains(".local")
        ) {
            setAssetPath("inner_ecode/" + appId!!.replace(".local", ""))
        }
        // Tells the WebView whether content comes from a local asset path.
        wvContainer.setIsLoadingLocal(getAssetPath().isNullOrEmpty().not())
        // With neither appId nor URL, the page shows the EMPTY state over about:blank and stops
        // here.
        if (appId.isNullOrEmpty() && getPageUrl().isNullOrEmpty()) {
            EmitterFactory.tag("EC").warn(JsonConverter.convert("empty appId & url"))
            viewModel.pageStateLiveData.value = PageState.EMPTY
            loadUrl2("about:blank")
            return
        }

        // Restores a page from the floating cache without reloading: state goes straight to
        // CONTENT, configs and detail are refreshed, and the title saved by onDestroy is put back.
        if (firstLoad && isCurrentAppletCached() && FloatingPanelManager.floatDatas[appId]?.webView != null) {
            firstLoad = false
            EmitterFactory.tag("EC_Launcher")
                .info(JsonConverter.convert("$appId >> 从浮窗加载"))
            viewModel.pageStateLiveData.value = PageState.CONTENT
            viewModel.updateConfigs(appId)
            FloatingPanelManager.floatDatas[appId]?.detail?.also {
                viewModel.appletDetailLiveData.value = it
            }
            FloatingPanelManager.floatDatas[appId]?.arguments?.also {
                it.getString("title")?.also { title -> toolbarController.setTitle(title) }
            }
        } else {
            // With no URL, the applet is loaded by appId alone through the view model.
            if (getPageUrl().isNullOrEmpty()) {
                loadApplet(appId, getPageUrl(), assetPath = getAssetPath())
            } else {
                val uri = Uri.parse(getPageUrl())
                if (appId.isNullOrEmpty()) {
                    if (uri.scheme == "h5" && uri.host.isNullOrEmpty().not()) {
                        // h5:// 地址，按应用模式加载
                        loadApplet(appId, getPageUrl(), assetPath = getAssetPath())
                    } else {
                        // 直接加载地址，并应用参数中的 pageStyle
                        loadUrl2(getPageUrl())
                        // Both the string "1" and the number 1 match, since the value is compared
                        // through toString().
                        if (arguments?.get("pageStyle")?.toString() == "1") {
                            PageStyleHelper.applyWindow(
                                this,
                                ECConfigBean.WindowBean(
                                    pagestyle = "backsingle"
                                )
                            )
                        }
                        // Direct URLs are marked CONTENT immediately, without waiting for the page
                        // to finish loading.
                        viewModel.pageStateLiveData.value = PageState.CONTENT
                    }
                } else {
                    loadApplet(appId, getPageUrl(), assetPath = getAssetPath())
                }
            }
        }
        val name = arguments?.getString("name")
        if (name.isNullOrEmpty().not()) {
            multiStateLoadingLayout.setStatusText(name)
            // The name argument becomes the toolbar title only when the URL config supplies no
            // title.
            if (viewModel.urlConfig?.title.isNullOrEmpty()) {
                toolbarController.setTitle(name)
            }
        }
        // A pageStyle argument applies only when the URL config has none. Strings and numbers are
        // passed as text; other types are ignored, but localPage is still set to true.
        if (viewModel.urlConfig?.pageStyle.isNullOrEmpty()) {
            arguments?.get("pageStyle")?.also { pageStyle ->
                localPage = true
                if (pageStyle is String) {
                    PageStyleHelper.applyPageStyle(this, pageStyle)
                } else if (pageStyle is Number) {
                    PageStyleHelper.applyPageStyle(this, pageStyle.toString())
                }
            }
        }
        // Pages without an appId get a back button unless hideNbBack is true.
        if (appId.isNullOrEmpty() && arguments?.getBoolean("hideNbBack") != true
        ) {
            toolbarController.addLeftView(ECPrimeAuxiliaryView(
                context,
                IconCache.isDarkColor(viewModel.urlConfig?.navBgColor),
                true,
                true
            ).apply { setOnLeftListener { goBackOrFinish() } }, R.id.toolbar_left_a)
        }
        // initData can run again on refresh, retry and reenter. Registration is keyed by
        // this.toString(), the same key onDestroy unregisters.
        registerNativeListener()
    }

    open fun loadUrl2(url: String?) {
        // about:blank passes through unchanged, null loads nothing, and every other URL gets the
        // bundle arguments appended.
        val url2 = when (url) {
            "about:blank" -> {
                url
            }
            null -> {
                null
            }
            else -> {
                appendBundleParams(url)
            }
        }
        if (MiniAppNavigator.isMiniApp(this)) {
            EmitterFactory.tag("EC_LoadingUrl_mp_" + (appId ?: ""))
                .debug(JsonConverter.convert(url2))
        } else {
            EmitterFactory.tag("EC_LoadingUrl_h5_" + (getPageUrl()?.let { appendGuidParam(it) } ?: ""))
                .debug(JsonConverter.convert(url2))
        }
        // about:blank also counts as non-empty, so loading it restarts the timer as well.
        if (activity !is ECWebActivity && url.isNullOrEmpty().not()) {
            timer.cancel()
            timer.start()
        }
        urlLoaded = true
        // When url2 is null, only the logging and the urlLoaded flag take effect.
        url2?.let { wvContainer.loadUrl(it) }
    }

    fun isCurrentAppletCached(): Boolean {
        // Needs a non-empty appId, a cache entry for it, and an equal page URL. Two null URLs
        // count as equal.
        return appId.isNullOrEmpty().not() && FloatingPanelManager.floatDatas[appId] != null &&
                FloatingPanelManager.floatDatas[appId]?.pageUrl == getPageUrl()
    }

    /**
     * jumpKit defaults to false for all callers in this class.
     */
    open fun loadApplet(appId: String?, pageUrl: String?, jumpKit: Boolean = false, assetPath: String?) {
        viewModel.loadFromPageUrl(appId, pageUrl, jumpKit, assetPath)
    }

    override fun openApplet(appid: String, pageUrl: String) {
        viewModel.startApplet(appid, pageUrl)
    }

    fun appendBundleParams(url: String): String {
        val sb = StringBuilder()
        // When fromPageApi is true, the URL is returned untouched.
        if (arguments?.get("fromPageApi") == true) {
            return url
        }
        arguments?.keySet()?.forEach {
            // Skips routing keys, and also any key equal to the current asset path value.
            if (it == "appId" || it == "pageUrl" || it == "callbackFunc" || it == "callbackIframeUUid" || it == getAssetPath()) {
                return@forEach
            }
            sb.append(if (sb.isEmpty() && url.contains("?").not()) "?" else "&")
                .append(it).append("=").append(arguments?.get(it))
        }
        return (url + sb)
    }

    fun appendGuidParam(url: String): String {
        if (applicationGuid.isNullOrEmpty()) {
            return url
        } else {
            if (url.contains("?")) {
                return "${url}&_h5appguid_=$applicationGuid"
            } else {
                return "${url}?_h5appguid_=$applicationGuid"
            }
        }
    }

    open fun initBridge() {
        jsBridge = WebAppletHost(this)
        val registry = ApiManager(this)
        // Registers twelve built-in API groups plus any extra names from the provider for this
        // appId; the HashSet drops duplicates.
        registry.registerApis(
            hashSetOf(
                "event",
                "device",
                "io",
                "miniH5",
                "navigator",
                "page",
                "runtime",
                "storage",
                "ui",
                "util",
                "stream",
                "audio"
            )
                .apply {
                    apiServiceProvider?.provideExtraApiConfigs(appId, this@ECWebFragment)
                        ?.forEach { add(it) }
                })
        apiRegistry = registry
        // The bridge receives the same registry instance that wvContainer gets in initView and
        // that onDestroy clears.
        jsBridge?.bindApis(registry)
    }

    fun isFragmentAttached(currentFragmentManagerFragmentList: List<Fragment>?): Boolean {
        // Depth-first search through each fragment's child manager. A null list gives false.
        currentFragmentManagerFragmentList?.forEach {
            if (it == this) return true
            if (isFragmentAttached(it.childFragmentManager.fragments)) return true
        }

        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The bridge handles the result first, then observers get it through postValue.
        jsBridge?.onActivityResult(requestCode, resultCode, data)
        activityResultLiveData.postValue(ActivityResultEventBean(requestCode, resultCode, data))
    }

    override fun onPageDestroy() {
        jsBridge?.dispatchEvent("OnPageDestroy")
    }

    override fun onPause() {
        // Page scripts receive OnPagePause before the fragment itself pauses.
        jsBridge?.dispatchEvent("OnPagePause")
        super.onPause()
    }

    override fun onResume() {
        // wvContainer is checked because onResume can run before initView assigns it.
        if (::wvContainer.isInitialized) {
            wvContainer.requestLayout()
        }
        // Inside ECWebActivity, only the fragment whose tag equals the current fragment number
        // sends resume events. Every exit path still calls super.onResume exactly once.
        if (activity is ECWebActivity) {
            // 只有当前显示的 fragment 才派发 resume 事件
            val currentFragment = activity?.supportFragmentManager?.findFragmentByTag(
                (activity as ECWebActivity).getCurrentFragmentNum().toString()
            )
            if (currentFragment != this) {
                super.onResume()
                return
            }
        }

        if (activity == null) {
            super.onResume()
            return
        }

        if (!isFragmentAttached(activity?.supportFragmentManager?.fragments)) {
            super.onResume()
            return
        }

        // Mini-app pages get OnMiniPageResume before the shared OnPageResume event.
        if (MiniAppNavigator.isMiniApp(this)) {
            jsBridge?.dispatchEvent("OnMiniPageResume")
        }
        jsBridge?.dispatchEvent("OnPageResume")
        super.onResume()
    }

    override fun onStart() {
        jsBridge?.dispatchEvent("OnPageStart")
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both events fire after the view exists, OnPageCreated first and then OnPageInit.
        jsBridge?.dispatchEvent("OnPageCreated")
        jsBridge?.dispatchEvent("OnPageInit")
    }

    override fun onDestroy() {
        // Teardown order: stop the reminders, the timer, the waiting dialog, audio and location,
        // then hand the WebView off, then clear the clients and the registry.
        if (::remindDelegator.isInitialized) {
            remindDelegator.clear()
        }
        timer.cancel()
        jsBridge?.uiApi()?.waitingDialogRef?.get()?.dismiss()
        jsBridge?.audioApi()?.stopPlay(this, null, null)
        jsBridge?.audioApi()?.stopRecord(this, null, null)
        jsBridge?.runtimeApi()?.stopLocationUpdate(this, null, null)
        // An uncached, unkept WebView is released and returned to the pool.
        if (!keepWebView && ::wvContainer.isInitialized && !isCurrentAppletCached()) {
            wvContainer.release()
            WebViewPool.recycleWebView(wvContainer)
        }
        // For a cached applet, any different older cached WebView is returned to the pool, this
        // one replaces it, and name, icon and title are written into the arguments so initData can
        // restore them.
        if (!keepWebView && isCurrentAppletCached()) {
            FloatingPanelManager.floatDatas[appId]?.webView?.takeIf { it !== wvContainer }
                ?.let { WebViewPool.recycleWebView(it) }
            FloatingPanelManager.floatDatas[appId]?.webView = wvContainer
            FloatingPanelManager.floatDatas[appId]?.arguments = arguments?.let {
                it.putString(
                    "name",
                    viewModel.appletDetailLiveData.value?.name ?: it.getString("name")
                )
                it.putString(
                    "icon",
                    viewModel.appletDetailLiveData.value?.icon ?: it.getString("icon")
                )
                toolbarBinding.tvTitle.text?.let { title -> it.putString("title", title.toString()) }
                it
            }
        }
        // Reset so a kept WebView is handed over only once.
        keepWebView = false
        if (::webChromeClient.isInitialized) {
            webChromeClient.release()
        }
        apiRegistry?.clear()
        toolbarSearchView?.destroy()
        super.onDestroy()

        // Uses the same toString() key as registerNativeListener, after super.onDestroy has run.
        MiniAppNavigator.unregisterNetListener(this.toString())
    }

    override fun getPageUrl() = pageUrl

    /** The title the page was opened with (the "title" argument). */
    val title: String? get() = arguments?.getString("title")

    open fun setPageUrl(pageUrl: String?) {
        this.pageUrl = pageUrl
    }

    override fun getAssetPath() = assetPath

    open fun setAssetPath(assetPath: String?) {
        this.assetPath = assetPath
    }

    /**
     * Only takes effect if set before onViewModelCreated, which copies it into the view model.
     */
    override fun setRegisterTemplateParamsFun(registerTemplateParamsFun: ((String) -> String)?) {
        this.registerTemplateParamsFun = registerTemplateParamsFun
    }

    open fun getTemplateParamsFun(): ((String) -> String)? {
        return registerTemplateParamsFun
    }

    open fun handleBack(): Boolean {
        // Always returns true. When the page script handles OnClickBack, no native navigation
        // happens.
        if (jsBridge?.dispatchEvent("OnClickBack") == true) {
            return true
        }
        goBackOrFinish()
        return true
    }

    open fun onNetworkChanged(rlt: HashMap<String, Int>) {
        // Each entry becomes an integer property of one JSON object, posted to the page as
        // OnNetChanged.
        val jsonObject = JsonObject()
        for (entry in rlt.entries) {
            jsonObject.addProperty(entry.key, entry.value)
        }
        jsBridge?.postEvent("OnNetChanged", jsonObject)
    }

    fun getNativeApiRegistry(): ApiManager? {
        return apiRegistry
    }

    override fun getCurrentAppId(): String? {
        return appId
    }

    open fun registerNativeListener() {
        // The callback lambda passes each network map to onNetworkChanged.
        MiniAppNavigator.registerNetListener(this.toString()) {
            onNetworkChanged(it)
        }
    }

    fun launchApplet(
        appId: String?,
        pageUrl: String?,
        icon: String?,
        detail: ECAppletDetailEntity?
    ) {
        // Runs in lifecycleScope, so the coroutine is cancelled when the fragment's lifecycle is
        // destroyed.
        lifecycleScope.launch {
            AddFloatingCoroutine(
                icon, this@ECWebFragment,
                appId, pageUrl, detail
            ).invoke()
        }
    }

    open fun showSettingsMenu() {
        // thirdMenuList starts empty and is filled only by the provider in onAppletItemEventCall.
        val thirdMenuList: MutableList<ToolDialogBean> = ArrayList()
        val settingMenuList: MutableList<ToolDialogBean> = ArrayList()
        settingMenuList.add(
            ToolDialogBean(
                getString(R.string.ec_settings),
                R.drawable.ec_ic_settings_dark
            ) {
                if (activity is ECWebActivity) {
                    (activity as ECWebActivity).pushFragment(toFragment = AppletSettingsFragment.newInstance(Bundle().apply {
                        putString("appId", getCurrentAppId())
                    }))
                }
            })
        settingMenuList.add(
            ToolDialogBean(
                getString(R.string.ec_reenter),
                R.drawable.ec_ic_reenter_dark
            ) {
                // Reenter blanks the page and flags the client to clear history on the next load
                // before initData reloads.
                loadUrl2("about:blank")
                webViewClient.clearOnNextLoad = true
                initData()
            })
        if (appId.isNullOrEmpty().not()) {
            // The floating toggle appears only when the ec_slide_enable string resource is "0" and
            // the float provider enables the feature. Its label and icon reflect whether appId is
            // already floating.
            if (AppContext.getContext().getString(R.string.ec_slide_enable) == "0"
                && FloatingPanelManager.floatProvider?.enableFloatFeatrue() == true
            ) {
                settingMenuList.add(
                    ToolDialogBean(
                        getString(
                            if (FloatingPanelManager.containsAppId(appId!!)) R.string.ec_remove_floating
                            else R.string.ec_add_floating
                        ),
                        R.drawable.ec_ic_float_remove_dark.takeIf { FloatingPanelManager.containsAppId(appId!!) }
                            ?: R.drawable.ec_ic_float_add_dark
                    ) {
                        toggleFloatingWindow()
                    }
                )
            }
            settingMenuList.add(
                ToolDialogBean(
                    getString(R.string.ec_restart),
                    R.drawable.ec_ic_restart_dark
                ) {
                    // In ECWebActivity with a tag other than "1", restart pops this fragment and
                    // pushes a new one with the same arguments. Otherwise the activity finishes
                    // and the applet is opened again through AppletOpener.
                    if (activity is ECWebActivity && tag != "1") {
                        (activity as ECWebActivity).apply {
                            popFragment()
                            pushFragment(this@ECWebFragment.arguments)
                        }
                    } else {
                        // Before finishing, the current WebView replaces the cached one, and
                        // keepWebView stops onDestroy from releasing it.
                        if (appId.isNullOrEmpty().not() && FloatingPanelManager.floatDatas[appId] != null) {
                            keepWebView = true
                            WebViewPool.recycleWebView(FloatingPanelManager.floatDatas[appId]?.webView)
                            FloatingPanelManager.floatDatas[appId]?.webView = wvContainer
                            FloatingPanelManager.floatDatas[appId]?.arguments = arguments?.let {
                                it.putString(
                                    "name",
                                    viewModel.appletDetailLiveData.value?.name ?: it.getString("name")
                                )
                                it.putString(
                                    "icon",
                                    viewModel.appletDetailLiveData.value?.icon ?: it.getString("icon")
                                )
                                toolbarBinding.tvTitle.text?.let { title -> it.putString("title", title.toString()) }
                                it
                            }
                        }
                        // finish() only schedules the activity's end, so activity is still
                        // available for the opener check right after it.
                        activity?.finish()
                        if (activity is ECWebActivity) {
                            val appletLauncher = AppletOpener(this)
                            appletLauncher.setAppId(appId)
                            appletLauncher.setUrl(getPageUrl())
                            appletLauncher.open()
                        }
                    }
                })
            val appletCheckUpdateBean = ToolDialogBean(
                getString(R.string.ec_check_update),
                R.drawable.ec_ic_update_dark
            ) {
                // Equal versions, including both null, show the up-to-date toast. Otherwise a
                // confirm dialog asks before viewModel.checkUpdate runs.
                if (viewModel.configLiveData.value?.version == viewModel.appletDetailLiveData.value?.version) {
                    ToastHelper.show("已是最新版本")
                } else {
                    val socketCloseDialog = SocketCloseDialog(requireContext())
                    socketCloseDialog.setTitle(AppContext.getContext().getString(R.string.ec_check_update))
                    socketCloseDialog.setMessage(AppContext.getContext().getString(R.string.ec_check_update_content))
                    // The positive button carries the cancel label and only dismisses. The
                    // negative button carries the confirm label and starts the update check.
                    socketCloseDialog.setPositiveButton(
                        AppContext.getContext().getString(R.string.ec_cancel)
                    ) { dialog -> dialog.dismiss() }
                    socketCloseDialog.setNegativeButton(
                        AppContext.getContext().getString(R.string.ec_confirm)
                    ) { dialog ->
                        dialog.dismiss()
                        viewModel.checkUpdate(appId)
                    }
                    socketCloseDialog.show()
                }
            }
            // The item is highlighted whenever the config and detail versions differ.
            appletCheckUpdateBean.setSelected(viewModel.configLiveData.value?.version != viewModel.appletDetailLiveData.value?.version)
            settingMenuList.add(appletCheckUpdateBean)
        }
        moreToolsProvider?.onAppletItemEventCall(thirdMenuList, this)
        DialogFactory.createAppletDialog(
            requireContext(),
            viewModel.appletDetailLiveData.value?.name,
            viewModel.appletDetailLiveData.value?.icon,
            thirdMenuList,
            settingMenuList,
            onHeaderClick = ::onSettingsMenuClick
        ).also { dialog ->
            dialog.setRemindInfos(remindDelegator.getRemindInfos())
        }.show()
    }

    open fun showH5MoreMenu() {
        val moreMenuList: MutableList<ToolDialogBean> = ArrayList()
        // Refresh and copy-link come first; the provider may append items afterwards.
        moreMenuList.add(ToolDialogBean(
            getString(R.string.ec_refresh),
            R.drawable.ec_ic_reenter_dark
        ) {
            wvContainer.reload()
        })
        moreMenuList.add(ToolDialogBean(
            getString(R.string.ec_copy_link),
            R.drawable.ec_ic_copy_link_dark
        ) {
            // Copies the stored page URL, without the bundle parameters appendBundleParams adds
            // when loading.
            DialogHelper.copyText(context, getPageUrl())
            ToastHelper.showWithDuration("已复制", 1)
        })
        moreToolsProvider?.onH5ItemEventCall(moreMenuList, this)
        val dialog =
            DialogFactory.createH5Dialog(
                requireContext(),
                viewModel.h5DetailLiveData.value?.name,
                viewModel.h5DetailLiveData.value?.icon,
                getPageUrl(), moreMenuList, onHeaderClick = ::onH5MenuClick
            )
        dialog.setRemindInfos(remindDelegator.getRemindInfos())
        dialog.show()
    }

    open fun toggleFloatingWindow() {
        if (appId.isNullOrEmpty()) return
        // Audio and location are stopped in both branches, before the floating state changes.
        jsBridge?.audioApi()?.stopPlay(this@ECWebFragment, null, null)
        jsBridge?.audioApi()?.stopRecord(this@ECWebFragment, null, null)
        jsBridge?.runtimeApi()?.stopLocationUpdate(this@ECWebFragment, null, null)
        if (FloatingPanelManager.containsAppId(appId!!)) {
            FloatingPanelManager.removeFloatData(appId!!)
            ToastUtil.toast(getString(R.string.ec_remove_floating_success))
            return
        }
        // Adding a floating window goes through launchApplet with the current URL and applet
        // detail.
        launchApplet(
                appId, getPageUrl(), viewModel.appletDetailLiveData.value?.icon,
                viewModel.appletDetailLiveData.value
        )
    }

    fun updateRemind(state: RemindState, dark: Boolean) {
        // Ignored until initPage has created the delegator.
        if (::remindDelegator.isInitialized) {
            remindDelegator.updateRemind(state, dark)
        }
    }

    override fun fitsStatusBar(): Boolean {
        // Mode 10002 gives false and 10001 gives true. Mode 10000 and any other value give true
        // only outside ECWebActivity.
        return if (MiniAppNavigator.getStatusBarMode() == 10000) activity !is ECWebActivity
        else if (MiniAppNavigator.getStatusBarMode() == 10002) false
        else if (MiniAppNavigator.getStatusBarMode() == 10001) true
        else activity !is ECWebActivity
    }

    fun goBackOrFinish(
        discard: Boolean = false,
        step: Int = 1,
        wholeWebView: Boolean = false,
        resultData: String? = null
    ) {
        // Set first, so the navigation below is not recorded in the client's URL history.
        webViewClient.skipNextRecord = true
        // wholeWebView skips the script. Otherwise native back runs unless OnClickNbBack is
        // reported as handled.
        if (wholeWebView || jsBridge?.postEvent(
                "OnClickNbBack",
                JsonObject().apply { this.addProperty("which", if (discard) 1 else 0) }) != true) {
            // 跳过历史中的 about:blank
            while (::wvContainer.isInitialized && wvContainer.canGoBack() && "about:blank" == wvContainer.url) {
                wvContainer.goBack()
            }
            // Never goes back onto the first recorded URL, which is treated as the root. For
            // example, step 3 goes back once, then recurses with step 2; the recursive calls use
            // default wholeWebView and resultData, so the script is asked again each time.
            if (::wvContainer.isInitialized && wvContainer.canGoBack() && wvContainer.url != webViewClient.urlHistory.firstOrNull()
            ) {
                wvContainer.goBack()
                if (step > 1) {
                    goBackOrFinish(discard, step - 1)
                }
            } else {
                // When history runs out, the host pops the remaining steps, passing {"resultData":
                // value} only when resultData is non-null. Outside ECWebActivity, the activity
                // finishes with RESULT_OK and the extra instead.
                if (activity is ECWebActivity) {
                    (activity as ECWebActivity).popFragment(step, resultData?.let {
                        JsonObject().also {
                            it.addProperty(
                                "resultData",
                                resultData
                            )
                        }
                    })
                } else {
                    Intent().also {
                        it.putExtra("resultData", resultData)
                    }.let { activity?.setResult(Activity.RESULT_OK, it) }
                    activity?.finish()
                }
            }
        }
    }

    /**
     * The toolbar is always shown; the status bar is shown only inside ECWebActivity.
     */
    override fun getPageConfig() =
        PageConfig(
            showToolbar = true,
            showStatusBar = activity is ECWebActivity
        )

    /**
     * 初始化加载、错误状态布局
     */
    fun initLayouts() {
        // A custom loading layout is used when the provider enables one for this URL and returns
        // it. Otherwise, or if it returns null, ECLoadingLayout is used.
        multiStateLoadingLayout =
            if (multiStateProvider?.enableCustomLoadingLayout(getPageUrl()) == true) multiStateProvider.provideCustomLoadingLayout(
                requireContext()
            )
                ?: ECLoadingLayout(requireContext()) else ECLoadingLayout(requireContext())
        // Same choice for the error layout; the default ECErrorLayout shows the grey logo.
        val errorLayout: ErrorLayoutView =
            if (multiStateProvider?.enableCustomErrorLayout(getPageUrl()) == true) multiStateProvider.provideCustomErrorLayout(
                requireContext()
            )
                ?: ECErrorLayout(requireContext()).apply { ivIcon.setImageResource(R.drawable.ec_logo_grey) } else ECErrorLayout(
                requireContext()
            ).apply {
                ivIcon.setImageResource(R.drawable.ec_logo_grey)
            }
        // Retry resets progress to 0 before initData reloads.
        errorLayout.setOnRetryListener {
            viewModel.progressLiveData.value = 0F
            initData()
        }
        multiStateErrorLayout = errorLayout

        // Only layouts that are Views are registered with multiStateView. Non-View implementations
        // are still assigned and used for showError and progress.
        if (multiStateErrorLayout is View) {
            multiStateErrorLayout.also {
                if (it is View) {
                    it.layoutParams =
                        ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.MATCH_PARENT
                        )
                    baseBinding.multiStateView.setStateView(PageState.UNKNOWN_ERROR, it)
                }
            }

        }
        if (multiStateLoadingLayout is View) {
            multiStateLoadingLayout.also {
                if (it is View) {
                    it.layoutParams =
                        ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.MATCH_PARENT
                        )
                    baseBinding.multiStateView.setStateView(PageState.LOADING, it)
                }
            }

        }
    }

}
