/*
 * Hosts a Weex card inside a FrameLayout: it fetches a card template through WeexCardLauncher,
 * renders it with a WXSDKInstance and reports progress, details, config and errors through
 * SingleLiveData fields. Until the Weex root view arrives it shows a row of bouncing letters and,
 * when the feature gate allows, a skeleton overlay; the render callbacks then swap these for the
 * Weex view. Its own LifecycleRegistry mirrors an outer LifecycleOwner and forwards each event to
 * the Weex instance, so bindLifecycleOwner must run before lifecycle or lifecycleScope is read. By
 * default every render destroys and rebuilds the instance, its render listener and the
 * per-instance "ejs" module, whose ECWeexMessageModule supplies the event API used by callEvent.
 */
package com.quaralia.ec.weex

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.Html
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.R
import com.quaralia.ec.api.ECAppletEventApi
import com.quaralia.ec.api.ECAppletStorageApi
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.network.domain.ECAppletCardDetailEntity
import com.quaralia.ec.ui.skeleton.ECSkeletonLayout
import com.google.gson.JsonObject
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.WXSDKManager
import com.taobao.weex.common.CustomTypeModuleFactory
import com.taobao.weex.common.WXRenderStrategy
import com.taobao.weex.dom.binding.JSONUtils
import com.taobao.weex.utils.WXLogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import unnamed.AppContext
import unnamed.AppletOpener
import unnamed.DensityUtil
import unnamed.FeatureGate
import unnamed.LogFormatter.toLogString
import unnamed.TemplateParamsSetter
import unnamed.ToastUtil
import unnamed.TrackLog
import unnamed.WeexCard
import unnamed.WeexCardLauncher
import unnamed.WeexErrorDispatcher

/**
 * 用于加载Weex小程序卡片的View。
 */
open class ECWeexCardView : FrameLayout, LifecycleOwner, WeexCard, TemplateParamsSetter {

    /**
     * Set by loadTemplate from the template URL host, or by setAppId; used in track tags and as
     * the key into ECAppletStorageApi.templateFnMap.
     */
    private var appId: String? = null

    override var pageUrl: String? = null

    override var assetPath: String? = null

    /**
     * Maps a template path before launch; if still null when loadTemplate runs, it is taken from
     * ECAppletStorageApi.templateFnMap for the current appId.
     */
    private var registerTemplateParamsFun: ((path: String) -> String)? = null

    override fun setRegisterTemplateParamsFun(callback: ((String) -> String)?) {
        registerTemplateParamsFun = callback
    }

    /**
     * Held here so registerRenderListener registers only once per instance; clearRenderListener
     * resets it to null so the next instance gets a new one.
     */
    private var renderListener: IWXRenderListener? = null
    private var lifecycleRegistry: LifecycleRegistry? = null
    var messageCenter: ECWeexMessageModule? = null
    var instanceFactory: CustomTypeModuleFactory<ECWeexMessageModule>? = null
    /**
     * Guards bindLifecycleOwner so observers are added to the outer lifecycle at most once.
     */
    private var lifecycleBound = false
    private var skeletonLayout: ECSkeletonLayout? = null
    /**
     * Weak, so keeping this view alive does not keep the outer owner alive; outerLifecycleOwner
     * returns null once it is collected.
     */
    private var outerLifecycleOwnerRef: WeakReference<LifecycleOwner>? = null
    /**
     * Set by jsWatcher on a level 6 JS log and reset only in destroyInstance; while true,
     * removeAllViews keeps the error overlay and a later render or refresh success removes it.
     */
    var hasJsException = false

    /**
     * View tag used to find and reuse the single error TextView added by showErrorMessage.
     */
    val errControlTag = 1000080000

    /**
     * Only the LifecycleOwner constructor binds a lifecycle; callers of this and the next two
     * constructors must call bindLifecycleOwner before lifecycle, loadTemplate or recreateInstance
     * is used.
     */
    constructor(context: Context) : super(context) {
        initViews()
        sdkInstance = WXSDKInstance(context)
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        initViews()
        sdkInstance = WXSDKInstance(context)
    }

    constructor(context: Context, attr: AttributeSet?, style: Int) : super(context, attr, style) {
        initViews()
        sdkInstance = WXSDKInstance(context)
    }

    /**
     * 传入一个LifecycleOwner，将Weex的生命周期和传入的LifecycleOwner同步。
     */
    constructor(context: Context, lifecycleOwner: LifecycleOwner): super(context) {
        initViews()
        sdkInstance = WXSDKInstance(context)

        // Binding here makes the card follow the owner from the moment it is built.
        bindLifecycleOwner(lifecycleOwner)
    }

    internal var sdkInstance: WXSDKInstance? = null
    private var renderStartTime: Long = -1

    @Suppress("FunctionName")
    override fun onPageDestroy() {
        // Forwards the page-destroy signal to the Weex page as the "OnPageDestroy" event.
        callEvent("OnPageDestroy")
    }

    /**
     * 初始化。
     */
    fun bindLifecycleOwner(outerLifecycleOwner: LifecycleOwner) {
        if (lifecycleBound) return
        lifecycleBound = true

        // The registry is created for the first owner only; it carries that owner's events, not
        // its own state machine.
        if (lifecycleRegistry == null) {
            lifecycleRegistry = LifecycleRegistry(outerLifecycleOwner)
            outerLifecycleOwnerRef = WeakReference(outerLifecycleOwner)
        }

        outerLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            lifecycleRegistry?.handleLifecycleEvent(event)
            when (event) {
                Lifecycle.Event.ON_START -> sdkInstance?.onActivityStart()
                Lifecycle.Event.ON_CREATE -> sdkInstance?.onActivityCreate()
                Lifecycle.Event.ON_RESUME -> sdkInstance?.onActivityResume()
                Lifecycle.Event.ON_PAUSE -> sdkInstance?.onActivityPause()
                Lifecycle.Event.ON_STOP -> sdkInstance?.onActivityStop()
                Lifecycle.Event.ON_DESTROY -> {
                    sdkInstance?.onActivityDestroy()
                    // ON_DESTROY both notifies and tears down the instance, so no further events
                    // reach Weex.
                    destroyInstance()
                }
                else -> {}
            }
        })

        /// 埋点
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            TrackLog.tag("EC_Lifecycle_weex_${appId ?: ""}").log(event.name.toLogString())
        })
    }

    /**
     * 卡片的生命周期。
     */
    override fun getLifecycle(): LifecycleRegistry = lifecycleRegistry!!

    override fun getCardAppId(): String? =  appId

    fun setAppId(appId: String?) {
        this.appId = appId
    }

    /**
     * 结束当前Activity并重新打开指定页面。
     */
    override fun openApplet(appid: String, pageUrl: String) {
        // Does nothing when the view is not hosted in an AppCompatActivity; the appid argument is
        // not used, only pageUrl.
        val activity = context as? AppCompatActivity ?: return
        val path = pageUrl
        // A current pageUrl containing "istab" blocks the restart and only shows a toast;
        // otherwise the activity finishes and the new page opens with interception on.
        if (!this.pageUrl.isNullOrEmpty() && this.pageUrl!!.contains("istab")) {
            ToastUtil.showLong("首页模式下的应用无法重启，请手动杀掉app重启应用")
        } else {
            activity.finish()
            val builder = AppletOpener(activity)
            builder.setUrl(path)
            builder.setInterceptEnabled(true)
            builder.open()
        }
    }

    /**
     * 触发Weex页面中的事件。
     */
    fun callEvent(eventKey: String, params: JsonObject? = null) {
        // No-op until recreateInstance's factory has built messageCenter, so events sent before
        // that are dropped.
        messageCenter?.apiWrapperPackage?.getApi<ECAppletEventApi>("event")?.let {
            val nativeApiWrapper = it as ECAppletEventApi
            nativeApiWrapper.callEvent(eventKey, params)
        }
    }

    val ECApiWrapperPackage get() = messageCenter?.apiWrapperPackage

    /**
     * 获取外部的生命周期。
     */
    val outerLifecycleOwner get() = outerLifecycleOwnerRef?.get()

    /**
     * 加载远程Weex模版。
     */
    fun loadTemplate(url: String?) {
        val startTime = System.currentTimeMillis()
        if (url.isNullOrEmpty()) return
        appId = Uri.parse(url).host ?: url
        // 检查传入进来的参数替换方法是否存在
        if (registerTemplateParamsFun == null) {
            registerTemplateParamsFun = ECAppletStorageApi.templateFnMap[appId]
        }
        WeexCardLauncher(scope = lifecycleScope, appId = appId!!, urlMapper = registerTemplateParamsFun).run {
            // 卡片拉取进度将映射到进度条中。
            // Progress, detail and config come on the launcher's IO threads: dispatched to the main thread.
            setOnSuccess { progress -> progressPercentLiveData.dispatchValue((progress.percent / 100 * 99).toFloat()) }
            setOnError { progress -> progressPercentLiveData.dispatchValue((progress.percent / 100 + 99).toFloat()) }
            // Failures are wrapped as a plain Exception carrying only the message.
            setOnFailure { errorLiveData.value = Exception(it.message) }
            setOnDetail { appletCardDetailLiveData.dispatchValue(it) }
            setOnConfig { appletConfigLiveData.dispatchValue(it) }
            // 返回地址
            cardLaunch { fileUrl ->
                TrackLog.tag("EC_WeexLauncher").trace(fileUrl.toLogString())
                // The launcher's resolved file URL is rendered with default options, which
                // recreates the Weex instance.
                renderByUrl(url = fileUrl)
            }
        }
    }

    /**
     * Emitted by the launcher callbacks in loadTemplate and, for errorLiveData, also by
     * onException.
     */
    val progressPercentLiveData = SingleLiveData<Float>()
    val appletCardDetailLiveData = SingleLiveData<ECAppletCardDetailEntity>()
    val appletConfigLiveData = SingleLiveData<ECConfigBean>()
    val errorLiveData = SingleLiveData<Exception>()
    val initMessageCenterLiveData = SingleLiveData<Boolean>()

    /**
     * Copies each entry as a numeric JSON property, so {"wifi": 1} reaches the page as
     * OnNetChanged with {"wifi":1}.
     */
    open fun notifyNetChanged(rlt: HashMap<String, Int>) {
        val json = JsonObject()
        rlt.forEach { (k, v) ->
            json.addProperty(k, v)
        }
        callEvent("OnNetChanged", json)
    }

    /**
     * Refilled on each render of a ".js?" URL and passed to Weex under the "extra_params" option
     * key.
     */
    val extraParams = LinkedHashMap<String, String>()

    fun registerRenderListener() {
        if (renderListener == null) {
            renderListener = object : IWXRenderListener {
                // Tag of the debug-only TextView that shows render time.
                val renderDurationTag = 1000080001

                // On a render error the skeleton is dismissed after 200 ms, the loading row is
                // removed at once and the message goes to dispatchJsLog.
                override fun onException(instance: WXSDKInstance?, errCode: String?, msg: String?) {
                    val execption = Exception(msg)
                    errorLiveData.value = execption
                    val handler = Handler()
                    handler.postDelayed({
                        skeletonLayout?.dismiss()
                    }, 200)
                    removeLoadingLayout()
                    dispatchJsLog(msg)
                }

                override fun onViewCreated(instance: WXSDKInstance?, view: View?) {
                    // Uses the overridden removeAllViews, so the skeleton, the loading row and,
                    // after a JS error, the error overlay survive; the Weex root goes in at index
                    // 0 to sit beneath them.
                    removeAllViews()
                    view?.let {
                        addView(it, 0)
                    }
                    removeLoadingLayout()
                }

                @SuppressLint("SetTextI18n")
                override fun onRenderSuccess(instance: WXSDKInstance?, width: Int, height: Int) {
                    if (AppContext.isDebug) {
                        // Measured from renderStartTime, set in renderByUrl, so a render started
                        // at 1000 and finished at 1350 shows 350.
                        val duration = System.currentTimeMillis() - renderStartTime
                        var durationTv = findViewWithTag<TextView>(renderDurationTag)
                        if (durationTv == null) {
                            durationTv = TextView(context)
                            durationTv.textSize = 10f
                            durationTv.setTextColor(Color.RED)
                            durationTv.gravity = Gravity.END
                            durationTv.tag = renderDurationTag
                            addView(durationTv)
                        }
                        durationTv.text = AppContext.getContext().getString(R.string.ec_render_duration, duration)
                    }

                    val handler = Handler()
                    handler.postDelayed({
                        skeletonLayout?.dismiss()
                    }, 200)

                    // A successful render clears any error overlay left by an earlier JS error.
                    if (hasJsException) {
                        findViewById<TextView>(errControlTag)?.let { removeView(it) }
                    }
                }

                override fun onRefreshSuccess(instance: WXSDKInstance?, width: Int, height: Int) {
                    if (hasJsException) {
                        findViewById<TextView>(errControlTag)?.let { removeView(it) }
                    }
                }
            }
            sdkInstance?.registerRenderListener(renderListener)

            // The log watcher is registered with the listener and removed again in
            // destroyInstance.
            WXLogUtils.setJsLogWatcher(jsWatcher)
        }
    }

    val jsWatcher = object : WXLogUtils.JsLogWatcher {
        @Synchronized
        override fun onJsLog(level: Int, log: String?) {
            // Only level 6 logs count as JS exceptions; the display is posted to the UI thread
            // because it adds and edits views.
            if (level == 6) {
                hasJsException = true
                WXSDKManager.getInstance().postOnUiThread(Runnable {
                    dispatchJsLog(log)
                }, 0L)
            }
        }
    }

    /**
     * Matches text like "rgb(61, 75, 100);" and captures the three numbers; the name does not
     * match its use.
     */
    private val urlPattern = "rgb\\((\\d+, \\d+, \\d+)\\);".toRegex()

    /**
     * Turns "61, 75, 100" into "#3D4B64", padding one-digit hex so 5 becomes "05"; wrong part
     * counts or non-numeric parts return defaultValue.
     */
    fun rgbToHex(rgb: String, defaultValue: String): String {
        val array = rgb.split(",").map { it.trim() }
        if (array.size == 3) {
            try {
                return StringBuilder("#").apply {
                    for (item in array) {
                        val hex = Integer.toHexString(item.toInt())
                        append(if (hex.length == 1) "0" else "")
                            .append(hex)
                    }
                }.toString().uppercase(Locale.ROOT)
            } catch (e: Throwable) {
                return defaultValue
            }
        }
        return defaultValue
    }

    fun replaceRgbColors(originalHtml: String): String {
        var html = originalHtml
        urlPattern.findAll(originalHtml).iterator().forEach {
            if (it.groupValues.size == 2) {
                // Each full match, trailing semicolon included, is replaced, so "rgb(61, 75,
                // 100);" becomes "#3D4B64"; unparseable matches are replaced by themselves.
                html = html.replace(it.groupValues[0], rgbToHex(it.groupValues[1], it.groupValues[0]))
            }
        }
        return html
    }

    fun showErrorMessage(errHtml: String?) {
        val template = "<div style=\"\">\${template}</div>"
        // Null or empty input shows a fixed unknown-error message.
        val messageHtml = if (errHtml.isNullOrEmpty()) {
            template.replace("\${template}", "未知报错")
        }else {
            var middleHtml = ""
            // The first line is styled as an orange italic heading and the rest as white body
            // text; because indexOf finds the first match, a later line equal to the first is
            // styled as a heading too.
            errHtml.split("\n").forEach {
                middleHtml += if (errHtml.split("\n").indexOf(it) == 0) {
                    "<h1 style=\"margin: 0px; padding: 0px; font-size: 14px; caret-color: rgb(61, 75, 100); color: rgb(61, 75, 100);\"><font color=\"#FF9900\" style=\"font-family: Verdana; font-style: italic; text-decoration: underline;\">$it</font></h1></br>"
                }else {
                    "<p style=\"margin: 0px; padding: 0px; caret-color: rgb(61, 75, 100); color: rgb(61, 75, 100); font-family: &quot;Microsoft YaHei&quot;, Tahoma, Verdana; text-align: left;\"><h4><font color=\"#FFFFFF\" size=\"20pt\" >$it</font><h4></p>"
                }
            }
            template.replace("\${template}", middleHtml)
        }

        @Suppress("DEPRECATION")
        val spannedModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(messageHtml, Html.FROM_HTML_MODE_COMPACT, null, null)
        } else {
            // Below Android N the rgb() colors are turned into hex before parsing.
            Html.fromHtml(replaceRgbColors(messageHtml), null, null)
        }

        var errControl = findViewWithTag<TextView>(errControlTag)
        // The overlay is built once and reused, so repeated errors replace its text instead of
        // stacking views.
        if (errControl == null) {
            errControl = TextView(context)
            errControl.tag = errControlTag
            errControl.textSize = DensityUtil.dp2px(6f).toFloat()
            errControl.setPadding(20, 100, 20, 0)
            errControl.height = DensityUtil.dp2px(100f)
            errControl.setBackgroundColor(Color.parseColor("#99333333"))
            // The 250 dp top margin leaves the upper part of the card visible above the error
            // text.
            addView(errControl, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                topMargin = DensityUtil.dp2px(250f)
            })
        }

        errControl.text = spannedModel
    }

    fun dispatchJsLog(log: String?) {
        // Every non-null log goes to the global callback when one is set, while the on-screen
        // overlay is shown only in a debuggable APK.
        if (WeexErrorDispatcher.jsErrorCallback != null && log != null) {
            WeexErrorDispatcher.jsErrorCallback!!.invoke(log)
        }
        if (WXEnvironment.isApkDebugable()) {
            showErrorMessage(log)
        }
    }

    fun initViews() {
        // Splitting on "" yields empty strings around the characters; filtering them leaves one
        // entry per letter, six here.
        val urlSplit = "Nimbus".splitToSequence("").filter { it.isNotEmpty() }.toList()
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.gravity = Gravity.CENTER
        linearLayout.layoutParams = layoutParams
        // Tag 9999 marks the loading row, so removeAllViews keeps it and removeLoadingLayout can
        // find it.
        linearLayout.tag = 9999

        urlSplit.forEachIndexed { index, s ->
            val textView = TextView(context)
            textView.setPadding(10, 5, 10, 5)
            textView.text = s
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            textView.paint.isFakeBoldText = true
            textView.setTextColor(Color.parseColor("#999999"))
            // Tags 1000 and up let the loop below find each letter again to animate it.
            textView.tag = index + 1000
            linearLayout.addView(textView)
        }

        addView(linearLayout)

        for (i in urlSplit.indices) {
            val translate = TranslateAnimation(0f, 0f, 0f, -10f).also {
                it.repeatMode = Animation.REVERSE
                it.repeatCount = Animation.INFINITE
                it.fillAfter = true
                it.interpolator = AccelerateDecelerateInterpolator()
            }

            val textView = findViewWithTag<TextView>(i + 1000)
            // Durations fall by 12 ms per letter, 800, 788 … 740, so the letters drift out of
            // phase while bouncing 10 px up and back forever.
            translate.duration = 800L - i.times(12)
            textView.startAnimation(translate)
        }
    }

    fun destroyInstance() {
        messageCenter?.destroy()
        // The listener is detached before the instance is destroyed, so teardown callbacks do not
        // reach this view.
        clearRenderListener()
        // Unregisters the "ejs" module for this instance id before the instance is destroyed.
        WXSDKEngine.unregisterModule("ejs", sdkInstance?.instanceId, false)
        sdkInstance?.destroy()
        sdkInstance = null
        hasJsException = false
        WXLogUtils.removeJsLogWatcher(jsWatcher)
    }

    fun recreateInstance() {
        destroyInstance()
        // The new instance must exist before the factory, which is bound to its instance id.
        sdkInstance = WXSDKInstance(context)

        registerRenderListener()

        instanceFactory = object : CustomTypeModuleFactory<ECWeexMessageModule>(
            ECWeexMessageModule::class.java,
            sdkInstance?.mInstanceId
        ) {
            override fun buildInstance(): ECWeexMessageModule {
                // Each built module is stored as messageCenter and loaded on the main thread with
                // this view, which makes callEvent work.
                messageCenter = super.buildInstance()
                lifecycleScope.launch(Dispatchers.Main) {
                    messageCenter?.loadMessageCenter(this@ECWeexCardView)
                }
                return messageCenter!!
            }
        }
        WXSDKEngine.registerModule("ejs", instanceFactory, false)
    }

    /**
     * 渲染模板。会销毁旧渲染实例。
     */
    fun renderByUrl(
        pageName: String? = null,
        url: String,
        options: MutableMap<String, Any>? = null,
        jsonInitData: String? = null,
        flag: WXRenderStrategy = WXRenderStrategy.APPEND_ASYNC,
        isRecreate: Boolean = true,
    ) {
        // The skeleton and start time are set before recreation, so the recreated instance's
        // callbacks dismiss this skeleton and measure from here.
        showSkeleton(url)
        renderStartTime = System.currentTimeMillis()
        if (isRecreate) {
            recreateInstance()
        }
        // Only URLs with ".js?" have their query moved into options; other URLs are rendered as
        // given.
        if (url.contains(".js?")) {
            var ex: Throwable? = null
            try {
                val uri = Uri.parse(url)
                extraParams.clear()
                uri.queryParameterNames.forEach { param ->
                    uri.getQueryParameter(param)?.let {
                        extraParams[param] = it
                    }
                }

                val parse = url.substringBefore("?")
                // A caller's map is used itself, so it gains the "extra_params" entry;
                // main.js?k=1&m=2 renders as main.js with extra_params {k=1, m=2}.
                val optionsNew = options ?: LinkedHashMap()
                optionsNew["extra_params"] = extraParams

                TrackLog.tag(buildTrackName("EC_LoadingUrl")).log(parse.toLogString())
                TrackLog.tag(buildTrackName("EC_LoadingUrl_Extra")).log(optionsNew.toLogString())
                sdkInstance?.renderByUrl(pageName, parse, optionsNew, jsonInitData, flag)
            } catch (e: Throwable) {
                ex = e
            }
            // On any failure above, the original URL and options are rendered instead, so the page
            // still loads without extra_params.
            ex?.let {
                ex.printStackTrace()
                sdkInstance?.renderByUrl(pageName, url, options, jsonInitData, flag)
            }
        } else {
            TrackLog.tag(buildTrackName("EC_LoadingUrl")).log(url.toLogString())
            TrackLog.tag(buildTrackName("EC_LoadingUrl_Extra")).log(options.toLogString())
            sdkInstance?.renderByUrl(pageName, url, options, jsonInitData, flag)
        }
    }

    /** Renders [url] again in the current instance, with [params] as the render options. */
    fun reloadPage(url: String, params: Map<String, Any>) =
        renderByUrl(url = url, options = params.toMutableMap(), isRecreate = false)

    override fun removeAllViews() {
        // 倒序遍历，移除子View时不会跳过或越界
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            // The error overlay is kept only while hasJsException is true; the skeleton and the
            // loading row are always kept.
            if ((!hasJsException || child.tag != errControlTag) && child != skeletonLayout && child.tag != 9999) {
                removeView(child)
            }
        }
    }

    fun setCornerRadius(radius: Float) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline is read from the view's current size each time, so the rounding
                // follows later resizes.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }

    fun showSkeleton(pathName: String) {
        if (FeatureGate.skeletonEnabled.isEnabled()) {
            // "/data/app/card/dist/main.js" splits to "", data, app, card, dist, main.js; dropping
            // the first and last two parts gives "data/app/card", where weex_skeleton_config.json
            // is looked for.
            val assetPath = pathName.split("/").drop(1).dropLast(1).dropLast(1).joinToString("/")
            val file = File("$assetPath/weex_skeleton_config.json")
            val temp = if (file.exists() && file.isFile) {
                file.readText()
            } else {
                ""
            }
            // A missing or empty config file attaches no skeleton.
            if (!temp.isNullOrEmpty()) {
                val json = JSONUtils.toJSON(temp) as JSONObject
                val animated = json["animated"] as String?
                val skeletonModulesJson = json["skeletonModules"] as JSONArray?
                val animation: Boolean
                val list = ArrayList<HashMap<String, Any>>()
                // A missing or empty "animated" turns animation on; otherwise only "1", ignoring
                // case, does.
                animation = if (animated.isNullOrEmpty()) true else animated.equals("1", true)
                skeletonModulesJson?.let {
                    for (i in 0 until skeletonModulesJson.size) {
                        val moduleJson = skeletonModulesJson[i] as JSONObject
                        val moduleMap = HashMap<String, Any>()
                        for (key in moduleJson.keys) {
                            moduleMap[key] = moduleJson[key]!!
                        }
                        list.add(moduleMap)
                    }
                } ?: TrackLog.tag("EC_Skeleton").log("当前没有骨架屏配置参数".toLogString())

                // Stored so the render callbacks can dismiss it and removeAllViews can keep it.
                skeletonLayout = ECSkeletonLayout.attach(context, this, animation, list)
            }
        }
    }

    private fun removeLoadingLayout() {
        val linearLayout = findViewWithTag<LinearLayout>(9999)
        linearLayout?.let {
            for (i in 0 until it.childCount) {
                val childView = it.getChildAt(i)
                // Each letter's animation is cancelled before the row leaves the view tree.
                childView.animation.cancel()
            }
            removeView(linearLayout)
        }
    }

    fun clearRenderListener() {
        renderListener = null
        sdkInstance?.registerRenderListener(null)
    }

    /**
     * "EC_LoadingUrl" becomes "EC_LoadingUrl_weex_shop" with appId "shop", or "EC_LoadingUrl_weex"
     * with no appId.
     */
    fun buildTrackName(name: String) = "${name}_weex" + if (appId.isNullOrEmpty()) "" else "_$appId"

}
