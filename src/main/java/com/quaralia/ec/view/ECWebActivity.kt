/*
 * Hosts a stack of page fragments in one container and picks a web, Weex, local, tab-home or debug
 * fragment from the intent's "pageUrl" and "appId" extras. Each added page is tagged with the next
 * number ("1", "2", …), and currentFragmentNum always holds the tag of the top page. pushFragment
 * hides the top page and adds a new one; popFragment removes pages down to a lower tag and can
 * send it a result. Back presses, activity results and finish() all find the top page by that tag.
 * The back and home buttons are reset on every push and pop.
 */
package com.quaralia.ec.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.quaralia.base.mvvm.view.ActivityViewBindingProperty
import com.quaralia.base.mvvm.view.BaseMvvmActivity
import com.quaralia.ec.R
import com.quaralia.ec.api.ECAppletStorageApi
import com.quaralia.ec.databinding.EcActivityWebBinding
import com.quaralia.ec.weex.ECWeexDebugFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import unnamed.ActivityConfig
import unnamed.ECDebugFragment
import unnamed.EcLogger
import unnamed.FeatureGate
import unnamed.Formatter
import unnamed.LocalWebFragment
import unnamed.NavigationHelper
import unnamed.PageAnimations
import unnamed.PageDestroyListener
import unnamed.PageSwitchListener
import unnamed.TabHostFragment
import unnamed.WebActivityRegistry
import unnamed.WeexFragment

/**
 * 承载网页的Activity
 */
open class ECWebActivity : BaseMvvmActivity() {

    // 页面布局，创建时加入基础布局的容器中
    private val binding: EcActivityWebBinding by ActivityViewBindingProperty { activity: FragmentActivity ->
        val viewBinding = EcActivityWebBinding.inflate(LayoutInflater.from(activity))
        // This runs on the first read of binding, so the page layout joins the base container only
        // when initView touches it.
        rootBinding.container.addView(viewBinding.root)
        viewBinding
    }

    /**
     * Created on first use; dispatchTouchEvent and the button updates share this one instance.
     */
    private val navigationHelper by lazy {
        NavigationHelper(this)
    }  // 导航辅助类

    /**
     * orientation is read here, so any value parsed from ejs_orientation only takes effect if
     * shouldInitialize ran before this call.
     */
    override fun createConfig(): ActivityConfig {
        return ActivityConfig(
            showStatusBar = false,
            supportedOrientation = orientation
        )
    }

    /**
     * 生命周期方法，在Activity创建时调用
     * 用于初始化Activity的视图和布局
     */
    override fun initView() {
        // Reading the binding puts the page layout (fl_container) into the base layout before any
        // fragment is added to it.
        binding.flContainer
        // The branches below each add exactly one page, with tag "1" when the count starts at 0,
        // and the two debug branches return early.
        val pageUrl = intent.getStringExtra("pageUrl")
        val appId = intent.getStringExtra("appId")
        if (!pageUrl.isNullOrEmpty()) {
            // weex调试页
            if (pageUrl.contains("_wx_tpl")) {
                // The Weex debug template address and socket port travel as query parameters of
                // pageUrl; the page goes to the debug fragment as "pageUrl" and the full address
                // is kept as "originPageUrl".
                val uri = Uri.parse(pageUrl)
                val debugUrl = uri.getQueryParameter("_wx_tpl")
                val socketPort = uri.getQueryParameter("wsport")

                // With an empty _wx_tpl value the URL falls through to the ecdebug check and the
                // normal page choice.
                if (!debugUrl.isNullOrEmpty()) {
                    EcLogger.tag("EC_Weex").info(Formatter.format("开始加载weex >> $pageUrl"))
                    supportFragmentManager
                        .beginTransaction()
                        .add(R.id.fl_container, ECWeexDebugFragment.newInstance(intent.extras?.apply {
                            putString("originPageUrl", pageUrl)
                            putString("pageUrl", debugUrl)
                            putString("socketPort", socketPort)
                        }), (++currentFragmentNum).toString()) // 修改Fragment的Tag
                        .commit()  // 提交Fragment事务
                    return
                }
            }

            // ecdebug调试地址
            if (debugUrlPattern.matches(pageUrl)) {
                val newPage = pageUrl.replace(Regex("h5://.*?ecdebug:inner\\?(.*?)"), "")
                // Shadows the outer appId. For the same example the first group is "demo"; with no
                // match the debug page gets "".
                val appId = Regex("h5://(.*?)\\.ecdebug:inner\\?.*?").find(pageUrl)?.groupValues?.takeIf { it.size > 1 }?.get(1) ?: ""
                EcLogger.tag("EC_Debug").debug(Formatter.format(appId))
                supportFragmentManager
                    .beginTransaction()
                    .add(
                        R.id.fl_container,
                        ECDebugFragment.newInstance(intent.extras?.apply {
                            putString("pageUrl", newPage)
                            putString("appId", appId)
                        }),
                        (++currentFragmentNum).toString()
                    )  // 修改Fragment的Tag
                    .commit() // 提交Fragment事务
                return
            }
        }

        // Order decides ties: the home flag wins over a Weex URL, and a Weex URL wins over the
        // local-page check.
        val webFragment = when {
            //app首页
            intent.getStringExtra("isECHome") == "1" -> {
                // The home page is created here, and the button block below skips it.
                TabHostFragment.newInstance(intent.extras)
            }

            // weex页面
            pageUrl?.startsWith("h5://") == true && pageUrl.contains("weex") ||
            pageUrl?.endsWith(".js") == true ||
            pageUrl?.contains(".js?") == true ||
            appId?.contains("weex") == true   -> {
                // The original URL is stored as "originPageUrl" next to the unchanged "pageUrl".
                val bundle = intent.extras?.apply {
                    putString("originPageUrl", pageUrl)
                }
                WeexFragment.newInstance(bundle)
            }

            // 本地页面：无appId且不是网络或文件地址
            appId.isNullOrEmpty() && !FeatureGate.isWebUrl(pageUrl) && pageUrl?.startsWith("http") != true && pageUrl?.startsWith("file://") != true -> {
                // For example, "index.html" with no appId lands here when FeatureGate does not
                // treat it as a web URL.
                LocalWebFragment.newInstance(intent.extras)
            }

            // 其他：H5页面
            else -> {
                // Only this branch registers the activity under appId; onDestroy unregisters the
                // same key.
                WebActivityRegistry.instance.register(appId, this)
                ECWebFragment.newInstance(intent.extras)
            }
        }

        //控制返回键和Home键的显示
        if(webFragment is ECWebFragment && webFragment !is TabHostFragment) {
            // Back is wanted when an appId exists or the URL is non-null and not http. A null
            // pageUrl with no appId gives false, so only home shows.
            val showBack = !appId.isNullOrEmpty() || pageUrl?.startsWith("http") == false
            navigationHelper.setBackVisible(
                showBack && !FeatureGate.isBackHidden(pageUrl) &&
                appId?.contains("local") != true
            )
            // Home follows showBack, not the final back flag, so a page whose back is hidden by
            // FeatureGate or by a "local" appId shows neither button.
            navigationHelper.setHomeVisible(!showBack)
        }

        // The pre-increment gives the first page tag "1", which finish() and the pop logic rely
        // on.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fl_container, webFragment, (++currentFragmentNum).toString())  // 修改Fragment的Tag
            .commit() // 提交Fragment事务


    }

    /**
     * 监听子页面传回的所有数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go only to the fragment tagged with the current count, so hidden lower pages
        // never receive them here.
        super.onActivityResult(requestCode, resultCode, data)
        //转发给顶层fragment
        supportFragmentManager.findFragmentByTag(currentFragmentNum.toString())?.let {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Only a single-page stack sends a destroy notice; deeper stacks close without it.
     */
    override fun finish() {
        //只剩首个页面时，通知其页面销毁
        if(currentFragmentNum == 1) {
            // The first page always has tag "1" because initView adds it after incrementing from
            // 0.
            val receiver = supportFragmentManager.findFragmentByTag("1")
            if(receiver is WeexFragment || receiver is ECWeexDebugFragment)
                (receiver as WeexFragment).binding2.weexContainer.notifyPageDestroy()
            // Any first page that implements PageDestroyListener is told as well.
            if(receiver is PageDestroyListener)
                receiver.notifyPageDestroy()
        }
        super.finish()
    }

    override fun initData() {

    }

    override fun initListener() {
    }


    // 添加触摸事件分发
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 让辅助类优先处理触摸事件
        return if (navigationHelper.handleTouch(ev)) {
            true
        } else {
            super.dispatchTouchEvent(ev)
        }
    }

    /**
     * Only the last fragment in the manager's list is checked, and only while its chrome client
     * reports full screen.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val fragments = supportFragmentManager.getFragments()
        val currFragment = fragments[supportFragmentManager.fragments.lastIndex]
        if(currFragment is ECWebFragment) {
            val webChromeClient = currFragment.webChromeClient
            if (webChromeClient.isFullScreen) {
                when (newConfig.orientation) {
                    Configuration.ORIENTATION_PORTRAIT -> {
                        // Rotating back to portrait leaves full screen and clears the client's
                        // flag, so later rotations do nothing until full screen is entered again.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                        webChromeClient.isFullScreen = false
                    }
                    // Landscape sets the window flags but leaves isFullScreen true.
                    Configuration.ORIENTATION_LANDSCAPE -> {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    }
                }
            }
        }
    }

    /**
     * Falls back to the default back handling (closing the activity) unless a page consumed the
     * press.
     */
    override fun onBackPressed() {
        var handlerBackFinished = false
        if (currentFragmentNum >= 0) {//从顶层开始寻找能够响应返回键的Fragment
            // Walks from the top tag down. The first ECWebFragment decides through handleBack;
            // tags with no fragment or another type are skipped.
            for (i in currentFragmentNum downTo 0) {
                val fragment = supportFragmentManager.findFragmentByTag(i.toString())
                if (fragment is ECWebFragment) {
                    handlerBackFinished =
                        fragment.handleBack()//ECWebFragment找到后就break
                    break
                } else if (fragment is WeexFragment) {
                    // A Weex page always pops one level, which finishes the activity when it is
                    // the only page.
                    popFragment()
                    handlerBackFinished = true
                    break
                }
            }
        }
        if (!handlerBackFinished) {
            super.onBackPressed()
        }
    }


    /**
     * Equals the tag of the top page and the number of stacked pages; it is 0 before initView adds
     * the first page.
     */
    private var currentFragmentNum = 0
    // 每层页面打开下一页时传入的requestCode，回退时用于回传结果
    private val requestCodes: HashMap<Int, Int?> = HashMap<Int, Int?>()

    /**
     * The getter and setter let outside code read or move the top-of-stack tag that every lookup
     * here uses.
     */
    fun getCurrentFragmentNum(): Int {
        return currentFragmentNum
    }

    /**
     * Setting a value with no fragment under that tag makes result forwarding and finish() find
     * nothing.
     */
    fun setCurrentFragmentNum(currentFragmentNum: Int) {
        this.currentFragmentNum = currentFragmentNum
    }

    /**
     * 页面方向，可由url参数ejs_orientation指定
     */
    private var orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    private val debugUrlPattern = Regex("h5://(.*?)ecdebug:inner\\?(.*?)")

    /**
     * Only hierarchical URLs with at least one query parameter can change the orientation.
     */
    override fun shouldInitialize(): Boolean{
        // 解析 Intent 中的 URL 参数
        val pageUrl = intent.getStringExtra("pageUrl")
        if(!pageUrl.isNullOrEmpty()){
            val url = Uri.parse(pageUrl.replace("/#/", "/").replace("#", ""))
            if(url.isHierarchical && !url.queryParameterNames.isNullOrEmpty()){

                // A missing or non-integer parameter gives portrait. createConfig reads this field.
                orientation = url.getQueryParameter("ejs_orientation")?.toIntOrNull()?: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

        }
        return super.shouldInitialize()
    }

    /**
     * 打开一个新的页面
     * */
    fun pushFragment(data: Bundle? = null, requestCode: Int? = null, toFragment: Fragment? = null) {
        // Keyed by the opener's tag, so popFragment can later look up the code once that page is
        // back on top.
        requestCodes[currentFragmentNum] = requestCode

        // The page that will be hidden; it is null only when the count has no fragment behind it.
        val currentFragment = supportFragmentManager.findFragmentByTag(currentFragmentNum.toString())

        var isECH5 = false

        val pageUrl = data?.getString("pageUrl")

        // Built even when toFragment is given, although toFragment then replaces it when the page
        // is added.
        val destFragment = when {
            // 调试：ecdebug调试地址
            !pageUrl.isNullOrEmpty() && debugUrlPattern.matches(pageUrl) -> {
                // Same prefix removal as in initView, but the debug bundle is built from the
                // activity's intent extras rather than data.
                val newPageUrl = pageUrl.replace(Regex("h5://.*?ecdebug:inner\\?(.*?)"), "")
                val appId = Regex("h5://(.*?)\\.ecdebug:inner\\?.*?").find(pageUrl)?.groupValues?.takeIf { it.size > 1 }?.get(1) ?: ""
                EcLogger.tag("EC_Debug").debug(Formatter.format(newPageUrl))
                ECDebugFragment.newInstance(intent.extras?.apply {
                    putString("pageUrl", newPageUrl)
                    putString("appId", appId)
                })
            }
            // h5Fragment 为weex 启动 WeexFragment
            pageUrl?.startsWith("h5://") == true && pageUrl.contains("weex") ||
            pageUrl?.endsWith(".js") == true -> {
                // The Weex check matches initView's except for the ".js?" and appId rules.
                WeexFragment.newInstance(data)
            }
            // 当前是weex页面时，其内部路由继续用weex打开
            currentFragment is WeexFragment && pageUrl?.startsWith("file://") != true && pageUrl?.startsWith("h5://") != true && pageUrl?.startsWith("http") != true  -> {
                // Relative routes inside a Weex page start a new Weex page with the current page's
                // arguments, and the route goes in "entryRouterPath".
                WeexFragment.newInstance((data ?: Bundle()).apply {
                    currentFragment.arguments?.let {
                        putAll(it)
                    }
                    putString("entryRouterPath", pageUrl)
                })
            }
            else -> ECWebFragment.newInstance(data)
        }

        // The page being covered is told before the transaction.
        if (currentFragment is PageSwitchListener) {
            currentFragment.onPageSwitch()
        }

        // 检查是否需要显示返回或home按钮
        if(currentFragment is ECWebFragment && currentFragment !is TabHostFragment) {
            // The appId comes from the activity's intent, while pageUrl comes from the page being
            // opened.
            val appid = intent.extras?.getString("appId")
            // Same rule as in initView: back is wanted for an appId or a non-http URL.
            val showBack = !appid.isNullOrEmpty() || pageUrl?.startsWith("http") == false
            navigationHelper.setBackVisible(
                showBack && !FeatureGate.isBackHidden(pageUrl) &&
                appid?.contains("local") != true || isECH5
            )
            // Here too, home follows showBack rather than the final back value.
            navigationHelper.setHomeVisible(!showBack)
        } else {
            navigationHelper.setBackVisible(false)
            navigationHelper.setHomeVisible(true)
        }
        
        val transaction = supportFragmentManager
            .beginTransaction()

        // Custom animations apply only when both are set; pushWithCustomAnim sets them for a
        // single push.
        if(-1 != customEnterAnim && -1 != customExitAnim) {
            transaction.setCustomAnimations(customEnterAnim, customExitAnim)
        } else {
            // Types 5431 and all others slide, and 5432 fades.
            when(ActivityConfig.deviceType) {
                5431 -> {
                    transaction.setCustomAnimations(PageAnimations.slideInFromRight, PageAnimations.slideOutToLeft)
                }
                5432 -> {
                    transaction.setCustomAnimations(
                        PageAnimations.fadeInFromRight,
                        PageAnimations.fadeOutToLeft
                    )
                }
                else -> {
                    transaction.setCustomAnimations(PageAnimations.slideInFromRight, PageAnimations.slideOutToLeft)
                }
            }
        }

        // The count rises before tagging, so the new page takes the next tag and becomes the top.
        transaction.add(R.id.fl_container, toFragment ?: destFragment, (++currentFragmentNum).toString())

        // Hiding keeps the lower page's state, and its web container is told it is gone.
        currentFragment?.let {
            transaction.hide(it)// 隐藏而不销毁，保留页面中的数据
            if(it is ECWebFragment) it.wvContainer.setWindowVisibilityChanged(View.GONE)
        }
        // The commit is asynchronous, so the new tag is already counted before the fragment is
        // attached.
        transaction.commit()
    }

    /**
     * backNum counts levels to remove; popData goes out as JSON either as the activity result or
     * to the target page.
     */
    fun popFragment(backNum: Int = 1, popData: JsonObject? = null, processResult: Boolean = false) {
        // For example, with two pages and backNum 1 the activity finishes; Gson writes a null
        // popData as "null".
        if(currentFragmentNum <= backNum){
            //没有可回退的页面，带结果关闭Activity
            setResult(RESULT_OK, Intent().apply {
                putExtra("resultData", Gson().toJson(popData))
            })
            finish()
            return
        } else {
            // For example, count 4 and backNum 2 target tag "2" and remove tags 4 and 3.
            val targetNum = currentFragmentNum - backNum
            // Without the target page, the activity closes with the result instead of popping.
            val targetFragment = supportFragmentManager.findFragmentByTag(targetNum.toString())
            if (targetFragment == null) {
                setResult(RESULT_OK, Intent().apply {
                    putExtra("resultData", Gson().toJson(popData))
                })
                finish()
                return
            }

            // Pop animations use the pop fields whenever both push fields are set.
            val transaction = supportFragmentManager
                .beginTransaction()
            if(-1 != customExitAnim && -1 != customEnterAnim) {
                transaction.setCustomAnimations(customPopEnterAnim, customPopExitAnim)
            } else {
                when(ActivityConfig.deviceType) {
                    5431 -> {
                        transaction.setCustomAnimations(PageAnimations.slideInFromLeft, PageAnimations.slideOutToRight)
                    }
                    5432 -> {
                        transaction.setCustomAnimations(
                            PageAnimations.fadeInFromLeft,
                            PageAnimations.fadeOutToRight
                        )
                    }
                    else -> {
                        transaction.setCustomAnimations(PageAnimations.slideInFromLeft,
                            PageAnimations.slideOutToRight
                        )
                    }
                }
            }

            // 移除目标页面之上的所有页面
            while (currentFragmentNum > targetNum) {
                // A tag with no fragment is skipped, but the count still drops.
                supportFragmentManager.findFragmentByTag(currentFragmentNum.toString())?.let{
                    transaction.remove(it)
                }
                currentFragmentNum--
            }
            // After the loop the count equals targetNum, so the result code read next is the one
            // stored when the target opened its child page.
            transaction.show(targetFragment)
            if(targetFragment is PageSwitchListener) {
                targetFragment.onPageSwitch()
            }

            //处理onActivityResult
            val requestCode = requestCodes[currentFragmentNum]
            // The result is sent straight to the target page before commit, and only when the
            // caller asks with processResult.
            if (requestCode != null && processResult) {
                val newIntent = Intent().apply {
                    putExtra("resultData", Gson().toJson(popData))
                }
                // For example, if page 2 pushed with code 7 and then popped with processResult,
                // page 2 gets onActivityResult(7, RESULT_OK, data) holding "resultData".
                targetFragment.onActivityResult(requestCode, RESULT_OK, newIntent)
            }

            // The web container is told it is visible again, matching the GONE set on push.
            transaction.commit()
            if(targetFragment is ECWebFragment) {
                // Visibility is restored right after commit, so it does not wait for the
                // transaction to run.
                targetFragment.wvContainer.setWindowVisibilityChanged(View.VISIBLE)
            }
            // show() changes only visibility, not lifecycle, so the page is resumed here by
            // calling onResume directly.
            targetFragment.onResume()
            if(targetFragment is ECWebFragment && targetFragment !is TabHostFragment) {
                //设置返回图标隐藏
                val isH5 = FeatureGate.isOnlinePage(targetFragment)
                // Back shows only for online pages not hidden by FeatureGate and whose appId does
                // not contain "local"; a null appId passes.
                var backVisible = isH5 && !FeatureGate.isBackHidden(targetFragment.getPageUrl())
                if (backVisible) {
                    val appId = targetFragment.appId
                    backVisible = appId == null || !appId.contains("local")
                }
                navigationHelper.setBackVisible(backVisible)
                navigationHelper.setHomeVisible(!isH5)
            } else {
                navigationHelper.setBackVisible(false)
                navigationHelper.setHomeVisible(true)
            }
        }
    }

    // 自定义push/pop动画
    private var customEnterAnim = -1
    /**
     * All four values use -1 for "not set", which selects the device-type defaults.
     */
    private var customExitAnim = -1 //自定义退出动画
    private var customPopEnterAnim = -1
    private var customPopExitAnim = -1 //自定义退出动画
    /***
     * 打开页面，使用自定义页面切换动画
     */
    fun pushWithCustomAnim(inAnim: Int, outAnim: Int, data: Bundle? = null, requestCode: Int? = null, toFragment: Fragment? =null) {
        // The values stay set only for this one push; they are reset to -1 at once.
        customEnterAnim = inAnim
        customExitAnim = outAnim
        pushFragment(data, requestCode, toFragment)

        // The reset keeps later pushFragment calls on the default animations.
        customEnterAnim = -1
        customExitAnim = -1
    }

    /**
     * Undoes what initView set up for this appId, whichever page type was chosen.
     */
    override fun onDestroy() {
        // 清理注册的ECWebActivity实例
        val appId = this.intent.getStringExtra("appId")
        // Uses the same intent key that register used in initView.
        WebActivityRegistry.instance.unregister(appId)
        // The applet storage map entry for this appId is removed so it does not outlive the
        // activity.
        val chat = ECAppletStorageApi.templateFnMap as MutableMap<String?, Any?>
        chat.remove(appId)
        super.onDestroy()
    }

}
