package unnamed

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.URLUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.quaralia.app.R
import com.quaralia.app.bean.ApplicationBean
import com.quaralia.app.bean.Entrance
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.pagerouter.core.Postcard
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.workplatform.service.provider.IWplDelegatorServiceProvider
import com.quaralia.workplatform.service.provider.IWplPageJumpServiceProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * WPL 模块路由门面。
 *
 * 将通知、二维码、SchemeUrl、工作台入口、原生路由等页面跳转入口收口到同一处，
 * 具体页面打开由 [AppNavigator] 完成，授权码获取由 [WplAuthManager] 完成。
 *
 * 跳转目标包括：
 * - Fragment（[getPageFragment]、[createApplicationFragment]）
 * - 页面与链接（[openAppPage]、[openLink]）
 * - SchemeUrl（[openSchemeUrl]、[buildSchemeWithParams]）
 * - 原生路由或 Activity（[routeTo]）
 */
object WplRouter {

    @JvmStatic
    val instance: WplRouter get() = this

    /**
     * Both services are looked up once, when WplRouter is first accessed, and are reused for every
     * call.
     */
    private val delegatorService: AppNavigator = ServiceLocator.get(IWplDelegatorServiceProvider::class.java).getDelegator()
    private val commonInfoProvider: ICommonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)

    /**
     * 统一处理通知、消息点击打开的目标。
     *
     * schemeurl 为空时按类名启动 Activity；否则依次判断是否交给 delegator 打开、
     * 按类名启动，或作为合法 URL 打开。
     *
     * @param schemeurl URL
     * @param className 类名
     * @param actionType 类型，为 `custom` 时直接打开 schemeurl
     * @param params 以 name/value 形式附加到 Intent 的参数
     */
    fun openNoticeTarget(lifecycleOwner: LifecycleOwner, schemeurl: String?, className: String?, actionType: String?, params: JsonArray?) {
        // When both are null or empty, there is nothing to open.
        if (schemeurl.isNullOrEmpty() && className.isNullOrEmpty()) {
            return
        }
        StringChecker.check(schemeurl)
        // Branch order decides the target. A mini-app URL or actionType "custom" wins over
        // className, and className wins over a plain valid URL. A non-empty schemeurl that matches
        // none of these opens nothing.
        when {
            // The guard above ensures className is non-empty here. Only ClassNotFoundException is
            // caught.
            schemeurl == null || schemeurl.isEmpty() -> try {
                val intent = Intent(AppContext.getApplication(), Class.forName(className))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("noticeTag", "1")
                if (params != null) {
                    for (item in params) {
                        // Every item must be an object with "name" and "value" members, and both
                        // are read as strings.
                        intent.putExtra(item.asJsonObject["name"].asString, item.asJsonObject["value"].asString)
                    }
                }
                AppContext.getApplication().startActivity(intent)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
            MiniAppNavigator.isMiniAppUrl(schemeurl) -> delegatorService.openScheme(lifecycleOwner, schemeurl)
            TextUtils.equals("custom", actionType) -> delegatorService.openScheme(lifecycleOwner, schemeurl)
            !TextUtils.isEmpty(className) -> try {
                val intent = Intent(AppContext.getApplication(), Class.forName(className))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("noticeTag", "1")
                if (params != null) {
                    for (item in params) {
                        intent.putExtra(item.asJsonObject["name"].asString, item.asJsonObject["value"].asString)
                    }
                }
                AppContext.getApplication().startActivity(intent)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
            URLUtil.isValidUrl(schemeurl) -> delegatorService.openScheme(lifecycleOwner, schemeurl)
        }
    }

    /**
     * 打开任意 SchemeUrl。
     *
     * - 参数中带有 appkey：先获取授权码，拼接参数后跳转；跳转服务拦截时不做处理。
     * - 没有 appkey：直接拼接参数打开。
     *
     * @param schemeUrl SchemeUrl
     * @param params params
     */
    fun openSchemeUrl(context: Context, schemeUrl: String, params: Map<String, Any>?) {
        var appkey = ""
        // appkey is only taken when it is a String. Any other type skips the auth-code path and
        // opens the URL directly.
        if (params != null && params.containsKey("appkey") && params["appkey"] is String) {
            appkey = params["appkey"].toString()
        }
        if (!TextUtils.isEmpty(appkey)) {
            val provider = ServiceLocator.get(IWplPageJumpServiceProvider::class.java)
            val ownerActivity = ProcessLifecycleOwner.get()
            // When the jump service reports it can jump, this returns without requesting a code or
            // opening anything.
            if (provider.canJump(ownerActivity)) {
                return
            }
            // autoLogin = true allows one user-authorization prompt when the first request returns
            // 400.
            requestAuthCode(appkey, true) { authCode ->
                buildSchemeWithParams(schemeUrl, buildAuthParams(schemeUrl, authCode, params))
            }
        } else {
            buildSchemeWithParams(schemeUrl, params)
        }
    }

    /**
     * 处理二维码识别结果。
     *
     * 结果为空白时提示识别失败；`.debug` 域名下 type 为 card 的地址交给插件打开；
     * 已开启 CCIM 授权或 rongy 插件时走他端登录，失败或两者都未开启时交给 delegator 打开。
     *
     * @param result result
     */
    fun handleQrResult(lifecycleOwner: LifecycleOwner, result: String) {
        if (result.isBlank()) {
            ToastUtil.show(AppContext.getApplication().getString(R.string.wpl_recognize_qrcode_error))
            return
        }
        val uri = Uri.parse(result)
        // Hierarchical URIs are required because Uri.getQueryParameter throws on opaque URIs such
        // as "mailto:x".
        if (MiniAppNavigator.isMiniAppUrl(result) && uri.isHierarchical) {
            val host = uri.authority
            val pluginType = uri.getQueryParameter("type")
            // The authority includes any port, so "a.debug:8080" does not match ".debug" and falls
            // through to the login or delegator path.
            if (host != null && host.endsWith(".debug") && pluginType == "card") {
                val params = HashMap<String, String>()
                params["pageurl"] = result
                PluginRouter.getInstance()
                    .invokeByPath(resolveContext(lifecycleOwner), "ejs.provider.openNewPage", params, object : ResponseCallback<JsonObject?> {
                        override fun onResponse(data: JsonObject?) {}
                        override fun onFailure(errCode: Int, errDesc: String?, data: JsonObject?) {
                            ToastUtil.show(errDesc)
                        }
                    })
                return
            }
        }
        val ccimAuth: Boolean = UserSession.getInstance().isCCIMAuth
        if (ccimAuth || commonInfoProvider.pluginEnable("rongy")) {
            val dataBundle = HashMap<String, Any?>()
            dataBundle["method"] = "goOtherClientLogin"
            dataBundle["qrcoderesult"] = result
            PluginRouter.getInstance().invokeWithData(resolveContext(lifecycleOwner), UserSession.getInstance().imPluginName
                ?: if (commonInfoProvider.pluginEnable("rongy")) "rongy" else null, "provider", "openNewPage", dataBundle, object : ResponseCallback<JsonObject?> {
                override fun onResponse(data: JsonObject?) {}
                override fun onFailure(i: Int, s: String?, jsonObject: JsonObject?) {
                    // A plugin failure falls back to the same delegator call used when neither
                    // CCIM nor rongy is available.
                    getDelegatorService().openAppPage(lifecycleOwner, result)
                }
            })
            return
        }
        delegatorService.openAppPage(lifecycleOwner, result)
    }

    /**
     * 将 SchemeUrl 直接派发到设备上可解析的处理器，无处理器时提示应用不存在。
     *
     * @param context Context，为空时使用 Application
     * @param schemeUrl SchemeUrl
     */
    fun launchScheme(context: Context?, schemeUrl: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl))
        // Starting an Activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws
        // on Android. A null context is replaced by the Application below, so it needs the flag as
        // well.
        if (context == null || context is Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Resolvers are checked first, so a scheme with no installed handler shows a toast instead
        // of throwing ActivityNotFoundException.
        if (isIntentResolvable(intent)) {
            (context ?: AppContext.getApplication()).startActivity(intent)
        } else {
            ToastUtil.show(AppContext.getApplication().getString(R.string.wpl_warn_app_not_exist))
        }
    }

    fun launchSchemeUrl(schemeUrl: String) {
        launchScheme(null, schemeUrl)
    }

    /**
     * 将参数以 query 形式拼接到 SchemeUrl 后再打开。
     */
    fun buildSchemeWithParams(schemeUrl: String, params: Map<String, Any>?) {
        var schemeurlbuilder = schemeUrl
        if (params != null) {
            if (!schemeurlbuilder.contains("?")) schemeurlbuilder = "$schemeurlbuilder?"
            for (key in params.keys) {
                schemeurlbuilder = if (schemeurlbuilder.endsWith("?")) {
                    schemeurlbuilder + key + "=" + params[key]
                } else {
                    "$schemeurlbuilder&$key=${params[key]}"
                }
            }
        }
        launchSchemeUrl(schemeurlbuilder)
    }

    fun openWebPage(lifecycleOwner: LifecycleOwner, url: String) {
        delegatorService.openAppPage(lifecycleOwner, url)
    }

    /**
     * 按值的类型调用 [Postcard] 对应的类型化 API 写入参数，未识别的类型不写入。
     *
     * @param card 目标卡片
     * @param key 键
     * @param value key对应的值
     */
    private fun putTypedExtra(card: Postcard, key: String?, value: Any?): Postcard {
        return when (value) {
            is Int -> card.withInt(key, value)
            is Byte -> card.withByte(key, value)
            is Short -> card.withShort(key, value)
            is Long -> card.withLong(key, value)
            is Float -> card.withFloat(key, value)
            is Double -> card.withDouble(key, value)
            is Boolean -> card.withBoolean(key, value)
            is String -> card.withString(key, value)
            is Char -> card.withChar(key, value)
            is IntArray -> card.withIntArray(key, value)
            is ByteArray -> card.withByteArray(key, value)
            is ShortArray -> card.withShortArray(key, value)
            is LongArray -> card.withLongArray(key, value)
            is FloatArray -> card.withFloatArray(key, value)
            is DoubleArray -> card.withDoubleArray(key, value)
            is BooleanArray -> card.withBooleanArray(key, value)
            is CharArray -> card.withCharArray(key, value)
            is Array<*> -> card.withStringArray(key, value as Array<String?>)
            is ArrayList<*> -> card
            else -> card
        }
    }

    /**
     * 判断 [Intent] 是否可解析（有能处理的 Activity）。
     *
     * @param intent Intent
     */
    private fun isIntentResolvable(intent: Intent): Boolean {
        val mgr = AppContext.getApplication().packageManager
        // Flags are 0, so the query applies no extra match restrictions.
        val activities = mgr.queryIntentActivities(intent, 0)
        return !activities.isEmpty()
    }

    /**
     * 组装带授权码的参数；路径为 `/action/autologin` 时附加 userguid，
     * 最后合入调用方传入的参数。
     *
     * @param schemeUrl SchemeUrl
     * @param authCode 授权码
     * @param params params
     */
    private fun buildAuthParams(schemeUrl: String, authCode: String, params: Map<String, Any>?): Map<String, Any> {
        val newParams = HashMap<String, Any>()
        newParams["authcode"] = authCode
        val uriObj = Uri.parse(schemeUrl)
        // userguid is added only when the path matches exactly. Query and host are not part of
        // Uri.path.
        if (TextUtils.equals("/action/autologin", uriObj.path)) {
            val userguid = ServiceLocator.get(ICommonInfoProvider::class.java).userInfo["userguid"]
            newParams["userguid"] = userguid
        }
        if (params != null) {
            // Caller params are merged last, so a caller key named authcode or userguid replaces
            // the value set above.
            newParams.putAll(params)
        }
        return newParams
    }

    /**
     * 根据工作台入口的 `entranceType` 选择不同的跳转实现：
     * - `"0"`：[openPage]。
     * - `"1"`、`"2"`：交给 delegator 按 scheme 打开。
     * - `"3"`、`"4"`：[navigateTo]。
     * - 其他值不处理。
     *
     * @param router 路由
     * @param entranceType 入口类型
     */
    fun openByEntranceType(lifecycleOwner: LifecycleOwner, router: String, entranceType: String) {
        // Unlisted entranceType values are ignored without any message.
        when (entranceType) {
            "0" -> openPage(lifecycleOwner, router)
            "3", "4" -> navigateTo(resolveContext(lifecycleOwner), router)
            "1", "2" -> delegatorService.openScheme(lifecycleOwner, router)
        }
    }

    fun getPageFragment(pageUrl: String, tabGuid: String = ""): Fragment? {
        return delegatorService.createFragment(pageUrl, tabGuid)
    }

    /**
     * 获取授权码；返回 400 且允许授权时先请求用户授权，授权成功后再获取一次。
     */
    private fun requestAuthCode(appkey: String, autoLogin: Boolean, callback: (String) -> Unit) {
        WplAuthManager.getAuthCode(appkey) { result ->
            when {
                // Code 1 means success. Only this branch invokes the callback.
                result.code == 1 -> callback.invoke(result.authCode.toString())
                // Authorization is requested with the "userinfo" scope, and a result of "1" means
                // the user granted it.
                result.code == 400 && autoLogin -> WplAuthManager.authorize(ProcessLifecycleOwner.get(), appkey, "userinfo") { code ->
                    if (code == "1") {
                        // The retry passes autoLogin = false, so a second 400 shows the error
                        // toast instead of asking the user to authorize again.
                        requestAuthCode(appkey, false, callback)
                    } else {
                        ToastUtil.show(AppContext.getApplication().getString(R.string.wpl_warn_auth_cancle))
                    }
                }
                else -> ToastUtil.show(result.errorMsg ?: AppContext.getApplication().getString(R.string.wpl_warn_auth_error)
                )
            }
        }
    }

    /**
     * 将任意 [LifecycleOwner] 转为可用于 `startActivity` / 插件路由调用的 [Context]。
     *
     * Fragment 取其 context（为空时取 Application），Activity、Service 返回自身，
     * View 取其 context；其余情况退回 Application。
     *
     * @param lifecycleOwner the lifecycle owner
     */
    fun resolveContext(lifecycleOwner: LifecycleOwner): Context {
        return when (lifecycleOwner) {
            is Fragment -> lifecycleOwner.context ?: AppContext.getApplication()
            is Activity -> lifecycleOwner
            is Service -> lifecycleOwner
            is View -> lifecycleOwner.context
            else -> AppContext.getApplication()
        }
    }

    /**
     * 创建应用页面的 Fragment。
     *
     * @param pageUrl 页面地址
     * @param applicationguid 应用guid
     */
    fun createApplicationFragment(pageUrl: String, applicationguid: String): Fragment? {
        return delegatorService.createDetailFragment(pageUrl, applicationguid)
    }

    fun getDelegatorService(): AppNavigator {
        return delegatorService
    }

    /**
     * 按路由格式跳转：
     * - 先交给 [RouteInterceptor] 处理，已处理则返回。
     * - 以 `/` 开头 -> [navigateWithParams]。
     * - 含 `://` -> [openSchemeUrl]。
     * - 其他 -> 按类名反射启动原生 Activity。
     *
     * @param context Context
     * @param router 路由
     * @param params params
     */
    fun routeTo(context: Context, router: String, params: Map<String, Any>?) {
        // The interceptor sees only the router, with null params. When it handles the route,
        // params are not used at all.
        if (RouteInterceptor.intercept(context, router, null)) return
        when {
            router.startsWith("/") -> navigateWithParams(context, router, params)
            router.contains("://") -> openSchemeUrl(context, router, params)
            else -> try {
                // A bare class name starts the Activity without any of params.
                context.startActivity(Intent(context, Class.forName(router)))
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 通过 [PageRouter] 直接发起无参数跳转。
     *
     * @param context Context
     * @param router 路由
     */
    fun navigateTo(context: Context, router: String) {
        navigateWithParams(context, router, null)
    }

    /**
     * 通过 [PageRouter] 发起跳转；路由以 `/fragment` 开头时
     * 包装为 `/activity/proxyfragment` Fragment 容器，其余直接打开。
     *
     * @param context Context
     * @param router 路由
     * @param params params
     */
    fun navigateWithParams(context: Context, router: String, params: Map<String, Any>?) {
        // Any router with the "/fragment" prefix is opened inside the proxy container. The
        // original router travels in the "fragmentRouter" extra, and params are attached to the
        // container's card.
        var card: Postcard = if (router.startsWith("/fragment")) {
            PageRouter.getsInstance().build("/activity/proxyfragment").withString("fragmentRouter", router)
        } else {
            PageRouter.getsInstance().build(router)
        }

        // card is reassigned because each typed call returns a Postcard. Values of unsupported
        // types, including ArrayList, are dropped.
        params?.forEach { (key, value) ->
            card = putTypedExtra(card, key, value)
        }

        card.withTarget(context)
                .navigation()
    }

    /**
     * 打开页面，由 delegator 处理。
     *
     * @param lifecycleOwner LifecycleOwner
     * @param url URL
     * @param path 路径
     * @param uriExtraData 附加数据
     * @param canEdit canEdit
     */
    fun openAppPage(lifecycleOwner: LifecycleOwner, url: String, path: String, uriExtraData: String, canEdit: Boolean) {
        delegatorService.openWebPage(lifecycleOwner, url, path, uriExtraData, canEdit)
    }

    /**
     * 打开链接，具体处理由 [AppNavigator] 完成。
     *
     * @param lifecycleOwner LifecycleOwner
     * @param url URL
     * @param isTabRouter isTabRouter
     */
    fun openLink(lifecycleOwner: LifecycleOwner, url: String, isTabRouter: Boolean) {
        delegatorService.openSettingsPage(lifecycleOwner, url, isTabRouter)
    }

    /**
     * 以 `h5://` 加应用 id 作为地址打开 H5 应用，其余同 [openAppPage]。
     *
     * @param lifecycleOwner LifecycleOwner
     * @param appId 应用 id
     * @param path 路径
     * @param uriExtraData 附加数据
     * @param canEdit canEdit
     */
    @JvmOverloads
    fun openH5App(lifecycleOwner: LifecycleOwner, appId: String, path: String = "", uriExtraData: String = "", canEdit: Boolean = false) {
        delegatorService.openWebPage(lifecycleOwner, "h5://$appId", path, uriExtraData, canEdit)
    }

    /** Opens the mini app [appId] at its home page. */
    fun openMiniApp(lifecycleOwner: LifecycleOwner, appId: String) = openH5App(lifecycleOwner, appId)

    /** Opens the applet page [url] ("<appId>/<path>"); [title] names the applet. */
    fun openH5Page(lifecycleOwner: LifecycleOwner, title: String, url: String, appguid: String, canEdit: Boolean) =
        openAppInternal(lifecycleOwner, url)

    /**
     * 按应用 id 打开应用。
     *
     * @param lifecycleOwner LifecycleOwner
     * @param appId 应用 id
     * @param uriExtraData 附加数据
     * @param canEdit canEdit
     */
    fun openApp(lifecycleOwner: LifecycleOwner, appId: String, uriExtraData: String, canEdit: Boolean) {
        delegatorService.openPage(lifecycleOwner, appId, uriExtraData, canEdit)
    }

    /**
     * 根据 [Entrance] 类型打开对应入口。
     *
     * @param lifecycleOwner LifecycleOwner
     * @param entrance entrance
     */
    fun openEntrance(lifecycleOwner: LifecycleOwner, entrance: Entrance) {
        openEntranceWithParams(lifecycleOwner, entrance, null)
    }

    /**
     * 根据 [Entrance] 类型打开对应入口，依次判断 H5、ePH5、Android 入口。
     * `params` 只用于 ePH5 入口；H5 与 Android 入口使用 [ApplicationBean.getParams]。
     *
     * @param lifecycleOwner LifecycleOwner
     * @param entrance entrance
     * @param params params
     */
    fun openEntranceWithParams(lifecycleOwner: LifecycleOwner, entrance: Entrance, params: Map<String, Any>?) {
        val uri: String?
        val appguid: String?

        when {
            // Only the first matching entrance type is opened, with H5 checked before ePH5 and
            // Android. An entrance that has a type but a null address opens nothing.
            entrance.hasH5Entrance() -> {
                uri = entrance.getH5Entrance()
                appguid = entrance.getGuid()
                if (uri != null) {
                    // Only ApplicationBean carries params, so other Entrance types open with null
                    // params.
                    val pm = if (entrance is ApplicationBean) entrance.params else null
                    openH5WithParams(lifecycleOwner, uri, appguid, pm)
                }
            }

            entrance.hasEPH5Entrance() -> {
                uri = entrance.getEPH5Entrance()
                if (uri != null) {
                    getDelegatorService().openPageWithObjectParams(lifecycleOwner, uri, params ?: emptyMap())
                }
            }

            entrance.hasAndroidEntrance() -> {
                val pm: Map<String, String>? = if (entrance is ApplicationBean) entrance.params else null
                uri = entrance.getAndroidEntrance()
                if (uri != null) {
                    routeTo(resolveContext(lifecycleOwner), uri, pm)
                }
            }
        }
    }

    /**
     * 打开门户中的入口。ePH5 入口满足条件时，先将 `{{tabguid}}`、`{{portalguid}}`、
     * `{{portalcardguid}}` 占位符对应的值交给 delegator，再打开入口。
     *
     * @param lifecycleOwner LifecycleOwner
     * @param entrance entrance
     * @param params 参数
     * @param tabGuid tabGuid
     * @param portalGuid portalGuid
     * @param portalCardGuid portalCardGuid
     */
    fun openPortalEntrance(lifecycleOwner: LifecycleOwner, entrance: Entrance, params: Map<String, Any>?, tabGuid: String, portalGuid: String, portalCardGuid: String) {
        // The placeholder values are handed over before the entrance is opened.
        // openEntranceWithParams then runs in every case, including when this check fails.
        if (entrance.hasEPH5Entrance() && JsonBoolUtil.isValid(entrance.getEPH5Entrance())) {
            val customPairs: MutableList<Pair<String, String>> = ArrayList()
            customPairs.add(Pair("{{tabguid}}", tabGuid))
            customPairs.add(Pair("{{portalguid}}", portalGuid))
            customPairs.add(Pair("{{portalcardguid}}", portalCardGuid))
            delegatorService.navigateWithPairs(entrance.getEPH5Entrance()!!, customPairs)
        }
        openEntranceWithParams(lifecycleOwner, entrance, params)
    }

    /**
     * 打开 H5 入口，appguid 为空时传空串。
     *
     * @param lifecycleOwner LifecycleOwner
     * @param pageUrl 页面地址
     * @param appguid 应用guid
     * @param params params
     */
    fun openH5WithParams(lifecycleOwner: LifecycleOwner, pageUrl: String, appguid: String?, params: Map<String, Any>?) {
        // A null appguid is passed to the delegator as "".
        delegatorService.openMiniProgram(lifecycleOwner, pageUrl, params ?: emptyMap(), appguid ?: "")
    }

    fun openPage(lifecycleOwner: LifecycleOwner, pageUrl: String) {
        openPageWithStyle(lifecycleOwner, pageUrl, false)
    }

    /**
     * 带参数打开页面。
     *
     * @param lifecycleOwner LifecycleOwner
     * @param pageUrl 页面地址
     * @param params params
     */
    fun openPageWithParams(lifecycleOwner: LifecycleOwner, pageUrl: String, params: Map<String, String>?) {
        delegatorService.openPageWithParams(lifecycleOwner, pageUrl, params ?: emptyMap())
    }

    /**
     * 打开页面；fromNotice 为 true 时附加参数 `pagestyle=2`。
     *
     * @param lifecycleOwner LifecycleOwner
     * @param pageUrl 页面地址
     * @param fromNotice fromNotice
     */
    fun openPageWithStyle(lifecycleOwner: LifecycleOwner, pageUrl: String, fromNotice: Boolean) {
        // The map is always non-null and is empty unless fromNotice is true.
        val params = HashMap<String, String>()
        if (fromNotice) {
            params["pagestyle"] = "2"
        }
        openPageWithParams(lifecycleOwner, pageUrl, params)
    }

    /**
     * 按应用 id 打开应用，由 delegator 处理。
     *
     * @param lifecycleOwner LifecycleOwner
     * @param appId 应用 id
     * @param title 标题
     * @param appguid 应用guid
     */
    fun openAppInternal(lifecycleOwner: LifecycleOwner, appId: String, title: String? = null, appguid: String? = null) {
        delegatorService.openWebUrl(lifecycleOwner, appId, title, appguid)
    }
}
