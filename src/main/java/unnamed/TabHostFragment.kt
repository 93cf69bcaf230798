/*
 * Hosts several web tabs inside one WebView, with a bottom navigation bar built from a JSON list
 * passed in the fragment arguments. initView parses that list and makes the first entry current,
 * initBridge creates one ApiManager per tab name, and refreshTabState swaps the bridge's APIs and
 * event observers over to the current tab's manager. Selecting a tab asks TabViewModel to load it.
 * When the tab config arrives, an _initLibrary script runs at once if the page has already sent
 * bridge event 1, or waits in pendingScript until that event. observeAfterInit also wires the scan
 * button, loading progress, errors and the loading icon.
 */
package unnamed

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.webkit.URLUtil
import androidx.constraintlayout.widget.ConstraintLayout
import com.quaralia.ec.R
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ec.view.ECWebFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import timber.log.Timber
import androidx.constraintlayout.widget.ConstraintSet

/**
 * 底部tab导航栏宿主fragment
 */
internal class TabHostFragment : ECWebFragment() {

    val tabViewModel: TabViewModel by lazyViewModel { TabViewModel::class.java }

    /**
     * Set to the first list entry in initView and replaced on each bottom-menu click; the URL
     * observer and refreshTabState read it, so they rely on initView having set it first.
     */
    lateinit var currentTabBean: ECHomeAppletBean

    override fun getPageConfig(): PageConfig = PageConfig(showTitle = false, showToolbar = true)

    /**
     * The subclass keeps the generic type ArrayList<ECHomeAppletBean> available at runtime, so
     * Gson can build typed beans from the argument string.
     */
    private class HomeListTypeToken : TypeToken<ArrayList<ECHomeAppletBean>>()

    /**
     * Becomes true on bridge event 1 and is never reset; until then, tab scripts are parked in
     * pendingScript.
     */
    private var pageLoaded: Boolean = false
    /**
     * Stops a second scan button from being added when the tab config is observed again.
     */
    private var scanButtonAdded: Boolean = false
    private var pendingScript: String? = null

    val homeBeanList = ArrayList<ECHomeAppletBean>()

    private val tabStates = HashMap<String, ApiManager>()

    override fun initBridge() {
        super.initBridge()
        // Event value 1 marks the page as ready; a script queued before that runs now, after the
        // current tab's APIs are bound, and is then cleared so it runs only once.
        jsBridge?.eventApi?.eventLiveData?.observe(this) { it: Int ->
            if (it == 1) {
                pageLoaded = true
                if (!pendingScript.isNullOrEmpty()) {
                    Timber.tag("EC_Tab").i(LogFormatter.format("evaluate script $pendingScript"))
                    refreshTabState()
                    wvContainer.evaluateJavascript(pendingScript!!, null)
                    pendingScript = null
                }
            }
        }
        // One ApiManager per tab, keyed by tab name; tabs sharing a name overwrite each other and
        // the last one wins.
        homeBeanList.forEach {
            tabStates[it.name] = ApiManager(this).apply {
                registerApis(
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
                        "audio",
                    ).apply {
                        // Adds any extra API prefixes that the provider supplies for this tab's
                        // appId on top of the shared base set.
                        apiServiceProvider?.provideExtraApiConfigs(it.appId, this@TabHostFragment)?.forEach { prefix ->
                            add(prefix)
                        }
                    }
                )
            }
        }
    }

    /**
     * Removes the previous tab's event observers before binding the current tab's manager; if no
     * manager exists for the current name, the observers stay removed and nothing is rebound.
     */
    fun refreshTabState() {
        jsBridge?.removeApiObservers()//移除上个tab的事件监听
        tabStates[currentTabBean.name]?.apply {
            apiRegistry = this
            jsBridge?.bindApis(apiRegistry!!)
            wvContainer.attachJsBridge(apiRegistry)
            jsBridge?.observeApiEvents()//添加当前tab的事件监听
        }
    }

    override fun onViewModelCreated(viewModel: BaseViewModel) {
        super.onViewModelCreated(viewModel)
        if (viewModel is TabViewModel) {
            viewModel.setTemplateParams(getTemplateParamsFun())
        }
    }

    override fun observeAfterInit() {
        // Each loaded URL also selects the current tab in the view model, but only when that tab
        // has a non-empty appId.
        viewModel.urlLiveData.observe(this) {
            wvContainer.loadUrl(it)
            appId = currentTabBean.appId
            if (!appId.isNullOrEmpty()) {
                tabViewModel.selectTab(appId!!)
            }
        }
        tabViewModel.tabConfigLiveData.observe(this) { tabPath ->
            val app = tabViewModel.getConfig()
            val index = app?.tab?.index ?: ""
            val title = app?.tab?.title ?: ""
            val key = app?.tab?.key ?: ""
            val key2 = "native://$key"
            val js = "${app?.tab?.js ?: ""}".substringBefore(".umd")
            PageMapHolder.pageMap()[key2] = tabPath.replace("file://", "").replace("index.html", app?.tab?.js ?: "") //设置入口模版js页面
            val script = "javascript:_initLibrary('$index', '$key2', '$js', '$title')"//加载入口模版js页面
            // The current tab's APIs are bound first, so the script's bridge calls reach that
            // tab's manager.
            if (pageLoaded) {
                refreshTabState()
                wvContainer.evaluateJavascript(script, null)
                pendingScript = null
            } else pendingScript = script//保存script
            toolbarBinding.titleContainer.removeAllViews()//移除标题
            // Only the first config adds the button, because scanButtonAdded is set after every
            // config and later ones skip this step.
            if (!scanButtonAdded) toolbarController.addRightText("扫一扫", -1).setOnClickListener {
                //右上角扫一扫
                ImageLoaderRegistry.scanProvider?.requestUrlAsync(requireContext(), null) {
                    if (URLUtil.isValidUrl(it) || it.startsWith("h5://")) {
                        val intent = Intent(context, ECWebActivity::class.java)
                        intent.putExtra("pageUrl", it)
                        startActivity(intent)
                    } else {
                        Timber.tag("EC").e(LogFormatter.format("invalid scan result >> $it"))
                    }
                }
            }
            scanButtonAdded = true
        }
        tabViewModel.progressLiveData.observe(this) {
            // Progress reaches the loading layout only while the page state is LOADING.
            if (viewModel.pageStateLiveData.value == PageState.LOADING) {
                multiStateLoadingLayout.setProgress(it)//进度
            }
        }
        tabViewModel.errorLiveData.observe(this) {
            multiStateErrorLayout.showError(it.message)
        }
        tabViewModel.iconLiveData.observe(this) {
            it.icon?.takeIf { url ->
                url.isNotEmpty()
            }?.let { url ->
                //应用加载中显示应用图标
                multiStateLoadingLayout.loadUrl(url)
            }
        }
    }

    override fun initView() {
        // The host activity is finished when the list argument is missing or empty, or when it
        // parses to no tabs; otherwise the first tab becomes current before super.initView() runs.
        val homeList = arguments?.getString("homeList")
        if (homeList.isNullOrEmpty()) {
            //异常退出
            finishHost()
            return
        }
        homeBeanList.addAll(Gson().fromJson(homeList, HomeListTypeToken().type))
        if (homeBeanList.isEmpty()) {
            //异常退出
            finishHost()
            return
        }
        currentTabBean = homeBeanList[0]
        super.initView()
        val bottomNavigator = BottomNavigationView(requireContext()).apply {
            labelVisibilityMode = BottomNavigationView.LABEL_VISIBILITY_LABELED
            // Every item uses the first tab's colours: unchecked items get unSelectedColor and
            // checked items get selectedColor.
            val colorStateList = ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
                intArrayOf(currentTabBean.unSelectedColor, currentTabBean.selectedColor)
            )
            itemTextColor = colorStateList
            itemIconTintList = colorStateList
            itemRippleColor = ColorStateList.valueOf(Color.TRANSPARENT)//去掉点击效果
            homeBeanList.forEachIndexed { index, ecHomeAppletBean ->
                menu.add(ecHomeAppletBean.name).apply {
                    setIcon(ecHomeAppletBean.iconRes)
                    setOnMenuItemClickListener {
                        currentTabBean = ecHomeAppletBean
                        appId = currentTabBean.appId
                        if (!appId.isNullOrEmpty()) {
                            tabViewModel.selectTab(appId!!)
                        }
                        // Returning false leaves the click unconsumed, so the menu's normal item
                        // handling still runs.
                        return@setOnMenuItemClickListener false
                    }
                }
            }
            // The fixed id lets the ConstraintSet below attach the web container's bottom to the
            // top of the bar.
            id = R.id.ec_bottom_navigator
        }
        binding.constraintLayout.addView(
            bottomNavigator, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
        )
        ConstraintSet().apply {
            clone(binding.constraintLayout)
            // Without this constraint, the web container would extend under the bottom bar.
            connect(
                R.id.fl_web_container,
                ConstraintSet.BOTTOM,
                bottomNavigator.id,
                ConstraintSet.TOP
            )
            applyTo(binding.constraintLayout)
        }
        toolbarBinding.titleContainer.removeAllViews()//移除标题
    }

    override fun handleBack(): Boolean {
        // Always returning false leaves back presses to the default handling.
        return false
    }

    fun finishHost() {
        if (activity is ECWebActivity) {
            (activity as ECWebActivity).finish()
        } else {
            activity?.finish()
        }
    }

    companion object {

        /**
         * Writes tab_base_frame into assetPath and appId of the given bundle itself, replacing any
         * earlier values; a null bundle is replaced by a new one.
         */
        fun newInstance(bundle: Bundle?): TabHostFragment {
            return TabHostFragment().apply {
                arguments = (bundle ?: Bundle()).apply {
                    putString("assetPath", "tab_base_frame")
                    putString("appId", "tab_base_frame")
                }
            }
        }
    }

}
