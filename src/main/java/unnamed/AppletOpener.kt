/*
 * Collects the launch settings through chained setters and does all the work in open(), which runs
 * in a fixed order: a guard that url or appId is set, a debug-connection branch for ecli
 * addresses, hand-off of non-applet addresses to the listener, registration of storageTransform,
 * construction of the ECWebActivity intent, then keep-alive routing through AliveManager and the
 * transition override. Setters must be called before open(), which reads the fields as they are
 * then and may itself write appId. The owner decides which Context starts the page and whether a
 * result can come back.
 */
package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.quaralia.ec.api.ECAppletStorageApi
import com.quaralia.ec.ecservice.IECInternalCommonInfoProvider
import com.quaralia.ec.view.ECWebActivity
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.Gson

/**
 * 小程序启动器
 *
 * 通过链式 API 配置并启动小程序页面。
 *
 *
 * **使用示例**：
 * ```kotlin
 * AppletOpener(lifecycleOwner)
 *     .setUrl(url)
 *     .setExtras(extras)
 *     .open()
 * ```
 *
 * **核心特性**：
 * - URL 或 appId 至少提供一个
 * - 支持 ecli:// 扫码调试连接
 * - 保活机制，可将已有任务栈置为前台
 * - DEFAULT / SLIDE_SLIP / CUSTOM 三种转场方式
 *
 * @param lifecycleOwner 宿主，用于获取 Context 和 Activity
 */
public class AppletOpener(lifecycleOwner: LifecycleOwner) {

    /**
     * 转场动画类型
     */
    public enum class TransitionType {
        DEFAULT,
        SLIDE_SLIP,
        CUSTOM
    }

    /**
     * Its runtime type is checked twice in open(): once for the debug dialog's Context and once
     * for the Activity that starts the page.
     */
    private val owner: LifecycleOwner = lifecycleOwner
    /**
     * The lookup can return null; the main task id is then never recorded below.
     */
    private val infoProvider: IECInternalCommonInfoProvider? = ServiceLocator.get(IECInternalCommonInfoProvider::class.java)


    private var url: String? = null
    /**
     * open() may fill this from the host of an h5 address, and the value stays for any later call
     * on the same opener.
     */
    private var appId: String? = null
    private var applicationGuid: String? = null
    private var assetPath: String? = null
    private var extras: HashMap<String, Any>? = null
    private var homeList: List<ECHomeAppletBean>? = null
    /**
     * Registered globally under appId in ECAppletStorageApi.templateFnMap when open() runs; a
     * later registration for the same appId replaces it.
     */
    private var storageTransform: ((String) -> String)? = null
    /**
     * Only matters when the ec_alive_enable resource is "1"; then true lets open() route through
     * AliveManager.
     */
    private var keepAlive: Boolean = true
    private var listener: ((String) -> Unit)? = null   // 非小程序地址的回调
    private var interceptEnabled: Boolean = true        // 关闭时非小程序地址交给 listener 处理
    /**
     * DEFAULT unless another type is chosen, so the final override sees -1 and leaves the system
     * animation.
     */
    private var transition: TransitionType = TransitionType.DEFAULT
    /**
     * These defaults only survive for CUSTOM. open() overwrites both for DEFAULT and SLIDE_SLIP.
     */
    private var enterAnim: Int = PageAnimations.slideInFromRight
    private var exitAnim: Int = PageAnimations.slideOutToLeft


    /**
     * 设置小程序 id
     *
     */
    public fun setAppId(appId: String?): AppletOpener = apply { this.appId = appId }

    /**
     * 是否由启动器处理所有地址，默认开启；关闭后非小程序地址交给 listener
     */
    public fun setInterceptEnabled(enabled: Boolean): AppletOpener = apply { interceptEnabled = enabled }

    /**
     * Any non-empty path makes isWeexPage() return false, so keep-alive routing then opens
     * ECWebActivity directly.
     */
    public fun setAssetPath(path: String): AppletOpener = apply { assetPath = path }

    /**
     * 判断是否按保活方式打开（Weex 页面返回 false）
     *
     * **判断逻辑**：
     * 1. URL 为空，或 URL 无路径且无查询参数 → true；h5 调试地址（ecdebug:inner）→ false
     * 2. 指定了资源路径，或 appId 含 ".local" → false
     * 3. URL 以 "h5://" 开头且含 "weex" → false
     * 4. URL 以 ".js" 结尾 / 含 ".js?" / 含 "_wx_tpl" / appId 含 "weex" → false
     *
     * @return 是否按保活方式打开
     */
    public fun isWeexPage(): Boolean {
        // Starts true, so an empty url with no asset path and a plain appId yields true.
        var suc = true
        val f = url
        if (!f.isNullOrEmpty()) {
            val uri = Uri.parse(f) // 解析 URL 路径
            val path = uri.path
            val query = uri.query
            // 无路径且无查询参数
            suc = path.isNullOrEmpty() && query.isNullOrEmpty()
            // h5 调试地址（ecdebug:inner）
            Regex("h5://(.*?)ecdebug:inner\\?(.*?)").apply {
                if (this.matches(f)) {
                    suc = false
                }
            }
        }
        val g = assetPath
        if (g.isNullOrEmpty()) { // 本地应用
            val currentAppId = appId
            // Checked only when there is no asset path; an appId such as "demo.local" gives false.
            if (currentAppId?.contains(".local") == true) {
                suc = false
            }
        } else {
            // Any non-empty asset path forces false, whatever the url says.
            suc = false
        }

        if (url?.startsWith("h5://") == true && url?.contains("weex") == true) {
            return false
        }
        if (url?.endsWith(".js") == true || url?.contains(".js?") == true || url?.contains("_wx_tpl") == true
            || appId?.contains("weex") == true
        ) {
            return false
        }
        return suc
    }

    /**
     * 是否开启保活机制
     */
    public fun setKeepAlive(keepAlive: Boolean): AppletOpener = apply { this.keepAlive = keepAlive }

    /**
     * 设置非小程序地址的回调监听器
     *
     */
    public fun setListener(listener: (String) -> Unit): AppletOpener = apply { this.listener = listener }

    /**
     * 设置目标 URL
     */
    public fun setUrl(url: String?): AppletOpener {
        // Stores the address as given; nothing is trimmed or parsed until open().
        this.url = url
        return this
    }

    /**
     * 启动小程序
     */
    public fun open() {
        // Either url or appId must be non-empty. Otherwise only a log line is written and nothing
        // opens.
        if (url.isNullOrEmpty() && appId.isNullOrEmpty()) {
            // The guard runs before anything else, so neither the listener nor the debug branch
            // sees such a call.
            ECLogUtil.consoleLog("EC_OpenApplet", "缺少必要的小程序参数：pageUrl 或者 appId")
            return
        }
        // 扫码直接连接调试
        if ((url ?: "").replace("\ufeff", "").startsWith("ecli://")) {
            var context: Context? = when (owner) {
                is Fragment -> owner.context
                is Activity -> owner
                is Service -> owner
                is View -> owner.context
                else -> null
            }
            // When "?ideid=" is absent, substringAfter returns the whole url, so the dialog then
            // shows the full url.
            val suffix = url?.substringAfter("?ideid=") ?: ""
            ECLogUtil.consoleLog("EC_Socket", "suffix: $suffix")
            // For an owner type not listed above, no dialog appears, yet the method still returns
            // without opening a page.
            context?.let {
                // An empty suffix only occurs when the url ends right after "?ideid=", and then no
                // dialog is shown.
                if (suffix.isNotEmpty()) {
                    SocketCloseDialog(it).apply {
                        setTitle(it.getString(com.quaralia.ec.R.string.ec_debug_mode))
                        setMessage(it.getString(com.quaralia.ec.R.string.ec_debug_mode_desc_prefix) + suffix + it.getString(com.quaralia.ec.R.string.ec_debug_mode_desc_suffix))
                        setPositiveButton(it.getString(com.quaralia.ec.R.string.ec_confirm)) {
                            // connectFromUrl gets the url as stored, byte-order marks included,
                            // since the stripped copy served only the prefix check.
                            SocketManager.connectFromUrl(url)
                        }
                        setNegativeButton(it.getString(com.quaralia.ec.R.string.ec_cancel), dismissLambda)
                        show()
                    }
                }

            }

            // Every ecli address ends here, with or without a dialog, so it never reaches the
            // listener or opens a page.
            return
        }
        // With interception off, a non-empty, non-applet url goes only to listener. If listener is
        // null, the url is dropped.
        if (!interceptEnabled) {
            url?.also {
                if (it.isNotEmpty() && !MiniAppNavigator.isAppletUrl(it)) {
                    // The return sits inside the check, so an empty url or an applet url falls
                    // through and is opened as usual even with interception off.
                    listener?.invoke(it)
                    return
                }
            }
        }
        // 按 appId 登记 storageTransform
        if (storageTransform != null && !appId.isNullOrEmpty()) {
            // This runs before an appId may be taken from an h5 host further down, so with no
            // appId set at this point the transform is not registered at all.
            ECAppletStorageApi.templateFnMap[appId!!] = storageTransform!!
        }
        // A detached Fragment, or a card view whose context is not an Activity, leaves activity
        // null.
        val activity = when (owner) {
            is Activity -> owner
            is Fragment -> owner.activity
            is ECWeexCardView -> {
                (owner.context as? Activity)
            }

            else -> null
        }
        // Without an Activity the application context is used, which is why FLAG_ACTIVITY_NEW_TASK
        // is added below.
        val context: Context = (activity ?: AppContext.application())
        // ECWebActivity
        Intent(context, ECWebActivity::class.java).apply {
            // Each of pageUrl, appId and applicationguid is added only when non-empty, so the page
            // never receives an empty string for them.
            if (!url.isNullOrEmpty()) {
                putExtra("pageUrl", url)
            }
            if (!appId.isNullOrEmpty()) {
                putExtra("appId", appId)
            }
            if (!applicationGuid.isNullOrEmpty()) {
                putExtra("applicationguid", applicationGuid)
            }
            // Only Number, String and Boolean values are copied. Values of any other type are
            // dropped without notice.
            if (this@AppletOpener.extras?.isNotEmpty() == true) {
                // The caller's extras are written after pageUrl, appId and applicationguid, so an
                // extra under one of those keys replaces it, while assetPath and the home list
                // written below replace extras under their own keys.
                this@AppletOpener.extras?.keys?.forEach { key ->
                    val o = this@AppletOpener.extras?.get(key)
                    when (o) {
                        is Number -> {
                            // Number goes through putExtra's Serializable overload, so the boxed
                            // value is stored with its own type (Integer, Long, Double and so on).
                            putExtra(key, o)
                        }

                        is String -> {
                            putExtra(key, o)
                        }

                        is Boolean -> {
                            putExtra(key, o)
                        }
                    }
                }
            }
            if (!assetPath.isNullOrEmpty()) {
                putExtra("assetPath", assetPath)
            }
            if (homeList?.isNotEmpty() == true) {
                putExtra("isECHome", "1")
                // The list goes as a JSON string made by a new Gson, alongside the "1" marker in
                // isECHome.
                putExtra("homeList", Gson().toJson(homeList))
            }
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // otherwise Android throws.
            if (activity == null) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

        }.also { activityIntent ->

            fun openPage() {
                // Every startActivityForResult path uses the same request code 5431, so results
                // arrive under one code.
                if (context is Activity) {
                    context.startActivityForResult(activityIntent, 5431)
                } else {
                    context.startActivity(activityIntent)
                }
            }
            // The keep-alive routing needs both the resource flag equal to "1" and keepAlive true.
            // Otherwise a plain ECWebActivity opens.
            if (AppContext.application().getString(com.quaralia.ec.R.string.ec_alive_enable) == "1" && keepAlive) {
                // With no appId and a non-applet url, there is nothing to resolve an alive process
                // for.
                if (appId.isNullOrEmpty() && !MiniAppNavigator.isAppletUrl(url)) {
                    openPage()
                } else {
                    if (appId.isNullOrEmpty() && Uri.parse(url).scheme == "h5" && !Uri.parse(url).host.isNullOrEmpty()) {
                        appId = Uri.parse(url).host!!.substringBefore(".")
                        if (!appId.isNullOrEmpty()) {
                            activityIntent.putExtra("appId", appId)
                        }
                    }


                    // isWeexPage() reads the possibly derived appId, so a derived id containing
                    // "weex" or ".local" also leads to a plain open.
                    if (!isWeexPage()) {
                        openPage()
                    } else {
                        // second is the activity class that hosts the applet. third selects
                        // reusing an existing task over launching a new one.
                        val aliveTarget = AliveManager.resolveAliveProcess(appId!!)

                        // 记录主任务栈 id
                        infoProvider?.also {
                            // Only a positive task id is stored. A non-positive id leaves any
                            // earlier value in place.
                            if (it.getTaskId() > 0) {
                                PrefsStore.putString("ec_main_taskId", "${it.getTaskId()}")
                            }
                        }

                        if (aliveTarget.third) {
                            val activityManager =
                                AppContext.application().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager //获取应用程序管理器

                            // appTasks lists only this app's own tasks; each is matched by the
                            // class name of its base intent's component.
                            val appTasks = activityManager.appTasks
                            if (appTasks != null) {
                                for (task in appTasks) {
                                    if (task?.taskInfo?.baseIntent?.component?.className == aliveTarget.second?.name) {
                                        // The found task comes forward as it is: neither intent
                                        // built here is delivered, so its page does not get the
                                        // new url or extras.
                                        task?.moveToFront()
                                        // Returning here also skips the transition override at the
                                        // end of open().
                                        return
                                    }
                                }
                            }
                            // No matching task: the ECWebActivity intent is started, not the alive
                            // class.
                            openPage()
                        } else if (aliveTarget.second != null) {
                            // This intent carries the same pageUrl, appId, assetPath, home list
                            // and extras as the ECWebActivity intent, but no applicationguid.
                            Intent(context, aliveTarget.second!!).apply {
                                // NEW_DOCUMENT with MULTIPLE_TASK gives each launch its own task.
                                // createTime differs on every launch.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                                addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                                putExtra("createTime", System.currentTimeMillis())
                                if (!url.isNullOrEmpty()) {
                                    putExtra("pageUrl", url)
                                }
                                if (!appId.isNullOrEmpty()) {
                                    putExtra("appId", appId)
                                }
                                if (!assetPath.isNullOrEmpty()) {
                                    putExtra("assetPath", assetPath)
                                }
                                if (homeList?.isNotEmpty() == true) {
                                    putExtra("isECHome", "1")
                                    putExtra("homeList", Gson().toJson(homeList))
                                }
                                // Here extras come after createTime, pageUrl, appId, assetPath and
                                // the home list, so an extra under any of those keys replaces it,
                                // the reverse of the ECWebActivity intent.
                                if (this@AppletOpener.extras?.isNotEmpty() == true) {
                                    this@AppletOpener.extras?.keys?.forEach { key ->
                                        val o = this@AppletOpener.extras?.get(key)
                                        when (o) {
                                            is Number -> {
                                                putExtra(key, o)
                                            }

                                            is String -> {
                                                putExtra(key, o)
                                            }

                                            is Boolean -> {
                                                putExtra(key, o)
                                            }
                                        }
                                    }
                                }

                                if (activity == null) {
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                            }.also { aliveIntent ->

                                if (context is Activity) {
                                    context.startActivityForResult(aliveIntent, 5431)
                                } else {
                                    context.startActivity(aliveIntent)
                                }
                            }
                        } else {
                            // When no alive class is resolved, this falls back to the
                            // ECWebActivity intent, which already holds any derived appId.
                            if (context is Activity) {
                                context.startActivityForResult(activityIntent, 5431)
                            } else {
                                context.startActivity(activityIntent)
                            }
                        }
                    }
                }
            } else {
                openPage()
            }
        }


        // This runs after the start call, as overridePendingTransition must follow startActivity
        // to affect that launch.
        when (transition) {
            // Reached only after one of the start calls above; the early returns for a missing id,
            // an ecli address, a listener hand-off and a moved task never get here.
            TransitionType.SLIDE_SLIP -> {
                // Both branches write the fields themselves, so a later CUSTOM open on the same
                // opener uses whatever they left.
                enterAnim = com.quaralia.ec.R.anim.base_slide_in_from_right
                exitAnim = com.quaralia.ec.R.anim.base_slide_out_to_left
            }

            TransitionType.DEFAULT -> {
                // A value of -1 fails the positive check below, so the system default animation
                // stays.
                enterAnim = -1
                exitAnim = -1
            }

            else -> {}
        }
        // Both ids must be positive, and an Activity is needed. CUSTOM keeps whatever values the
        // fields hold.
        if (enterAnim > 0 && exitAnim > 0) {
            activity?.overridePendingTransition(enterAnim, exitAnim)
        }
    }




    /**
     * One stateless object serves as the cancel action for every dialog.
     */
    private object dismissLambda : (SocketCloseDialog) -> Unit {
        override fun invoke(p1: SocketCloseDialog) {
            p1.dismiss()
        }
    }
    /**
     * The map itself is stored, not a copy, so changes made to it before open() still reach the
     * intent.
     */
    public fun setExtras(extras: HashMap<String, Any>?): AppletOpener = apply { this.extras = extras }
}
