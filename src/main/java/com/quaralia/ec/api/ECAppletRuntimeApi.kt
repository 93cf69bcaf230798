/*
 * Implements the applet runtime API on the Android application context: each override reads its
 * arguments from a Gson JsonObject, does the work, and answers through the optional callback with
 * invokeSuccess, invokeError or invookeJsonPlus. Hosts are LifecycleOwners; the GPS signal calls
 * accept only an ECWebFragment, and canIUse also reads the API registry of an ECWeexCardView.
 * Results the host must react to later, such as a finished cache clear or a location start or
 * stop, are posted to eventLiveData as a pair of an event code from the companion object and a
 * JsonObject. Intents built from applet input pass through targetsInternalComponent before they
 * are started.
 */
package com.quaralia.ec.api

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.R
import com.quaralia.ec.core.bridge.domain.ECVisitCheckActiveBean
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.serviceprovider.IECVisitServiceProvider
import com.quaralia.ec.view.ECWebFragment
import com.quaralia.ec.weex.ECWeexCardView
import com.google.gson.JsonObject
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import unnamed.AppContext
import unnamed.DialogHelper
import unnamed.FileUtil
import unnamed.IAppletRuntimeApi
import unnamed.ImageLoaderRegistry
import unnamed.MiniAppNavigator
import unnamed.SignalStrength
import unnamed.StartStopState
import unnamed.getService
import unnamed.invokeError
import unnamed.invokeSuccess
import unnamed.invookeJsonPlus

/**
 * 小程序通用能力 API
 */
open class ECAppletRuntimeApi : IAppletRuntimeApi {

    /** 事件回调 */
    val eventLiveData = SingleLiveData<Pair<Int, JsonObject>>()

    /**
     * Resolved once per instance and nullable; without a provider canIUse checks the lists against
     * an empty visit type, and provideVisitCheckActive grants directly.
     */
    val visitTypeServiceProvider: IECVisitServiceProvider? = getService(IECVisitServiceProvider::class.java)

    /**
     * 访问形式校验：未被服务拦截时直接执行授权回调
     */
    private fun provideVisitCheckActive(host: LifecycleOwner): (ECVisitCheckActiveBean) -> Unit = { visitCheckActiveBean ->
        if (visitTypeServiceProvider?.interceptCustomVisitTypeActive(host, visitCheckActiveBean) != true) {
            // Only an explicit true from the provider counts as intercepted, so a missing provider
            // or a false result both run the grant callback.
            visitCheckActiveBean.onGrantedCallback.invoke()
        }
    }

    /**
     * 判断 Intent 是否会指向本应用未导出的组件
     */
    private fun Intent.targetsInternalComponent(): Boolean {
        // Resolves every activity the system would offer for this intent and reports true if any
        // match sits in this app's own package and is not exported, so applet-supplied data cannot
        // open internal screens.
        val ownPackage = AppContext.context.packageName
        return AppContext.context.packageManager.queryIntentActivities(this, 0).any {
            it.activityInfo.packageName == ownPackage && !it.activityInfo.exported
        }
    }

    //region IAppletRuntimeApi

    /**
     * 通用检查当前能力是否可用，返回参数结构如下：
     * ```json
     * {
     *   "apiName0": 0,
     *   "apiName1": 1
     * }
     * ```
     */
    override fun canIUse(host: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // A missing params object or a missing apis key leaves apisArray null and ends in the
        // empty-apis error below.
        val apisArray = params?.get("apis")?.asJsonArray
        // Only these two host types expose an API registry; for any other host apiManager is null
        // and every requested name reports 0.
        val apiManager = when (host) {
            is ECWebFragment -> host.apiRegistry
            is ECWeexCardView -> host.messageCenter?.apiWrapperPackage
            else -> null
        }
        val visitType = visitTypeServiceProvider?.provideCurrentVisitType(host) ?: ""
        val result = JsonObject()
        if (apisArray != null && apisArray.size() > 0) {
            apisArray.forEach {
                // toString on a JSON string element keeps its quotes, so they are stripped; the
                // result key keeps any ejs. prefix while lookup uses the name without it.
                val apiName = it.toString().replace("\"", "")
                val realName = if (apiName.startsWith("ejs.")) apiName.substring(4) else apiName
                // A name needs a wrapper part and a method part: ejs.storage.get splits to
                // [storage, get], a bare storage gives one part and maps to 0, and parts after the
                // second are ignored.
                val nameSplit = realName.split(".")
                if (nameSplit.size < 2) {
                    result.addProperty(apiName, 0)
                    return@forEach
                }
                val wrapperName = nameSplit[0]
                val methodName = nameSplit[1].replace("\"", "")
                val wrapper = apiManager?.getWrapper(wrapperName)
                val methodNames = wrapper?.provideMethodNames()
                if (wrapper == null || methodNames == null || !methodNames.contains(methodName)) {
                    result.addProperty(apiName, 0)
                    return@forEach
                }
                // The black list is checked first, so a visit type on both lists reports 0.
                if (wrapper.provideBlackListByMethodName(methodName).contains(visitType)) {
                    // 若当前访问形式在黑名单中
                    result.addProperty(apiName, 0)
                    return@forEach
                }
                // An empty white list means no restriction; a non-empty one must hold the visit
                // type, e.g. list [a] with visit type b reports 0.
                if (wrapper.provideWhiteListByMethodName(methodName).isNotEmpty() &&
                    !wrapper.provideWhiteListByMethodName(methodName).contains(visitType)
                ) {
                    // 若当前访问形式不在白名单中
                    result.addProperty(apiName, 0)
                    return@forEach
                }
                result.addProperty(apiName, 1)
            }
            // Every requested name ends up in the result with 0 or 1, returned as one object in
            // the shape shown above.
            callback?.invookeJsonPlus(result)
        } else {
            callback?.invokeError("empty apis")
        }
    }

    /**
     * 通用清除小程序数据的api
     */
    override fun clearCache(host: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // Deletion runs on the IO dispatcher through flowOn, while catch and collect run in the
        // lifecycle scope, so the callback and event fire on the host's side and the work is
        // cancelled with the host lifecycle.
        host.lifecycleScope.launch {
            flow {
                // 清除文件
                FileUtil.delete(File(AppContext.context.cacheDir.absolutePath))
                // 清除 WebView 数据库
                val databases = listOf(
                    "webview.db",
                    "webviewCache.db"
                )
                databases.forEach {
                    AppContext.context.deleteDatabase(it)
                }
                // The single emission marks success; if a deletion throws, catch reports it and
                // collect never runs, so EVENT_CLEAR_CACHE is posted only after all deletions
                // returned.
                emit(0)
            }.flowOn(Dispatchers.IO).catch {
                callback?.invokeError(it.toString())
            }.collect {
                callback?.invokeSuccess()
                eventLiveData.postValue(Pair(EVENT_CLEAR_CACHE, JsonObject()))
            }
        }
    }

    /**
     * 通用打开复制文字到系统剪切板的方法
     */
    override fun clipboard(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val text = params?.get("text")?.asString
        DialogHelper.copyToClipboard(AppContext.context, text)
        callback?.invokeSuccess()
    }

    /**
     * 关闭当前容器页面的GPS信号显示
     */
    override fun closeGPSSignals(host: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // The signal indicator exists only on an ECWebFragment for which MiniAppNavigator reports
        // GPS enabled.
        if (host !is ECWebFragment || !MiniAppNavigator.isGpsEnabled(host)) {
            callback?.invokeError(AppContext.context.getString(R.string.ec_error_not_supported_for_current_page))
            return
        }
        val config: ECConfigBean? = host.viewModel.configLiveData.value
        val useGPS = config?.window?.navigationBarGPSStyle
        // A missing config or window leaves useGPS null and fails here as well, so only an
        // explicit open style passes.
        if (useGPS != "open") {
            callback?.invokeError(AppContext.context.getString(R.string.ec_error_permission_not_granted))
            return
        }
        host.remindDelegator.updateStrength(SignalStrength.OFF)
        callback?.invokeSuccess()
    }

    /**
     * 通用获取当前定位的方法
     */
    override fun getGeolocation(host: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // A missing requestHandler gives the bind-delegator error; anything the handler throws is
        // caught and returned as its text.
        runCatching {
            ImageLoaderRegistry.requestHandler?.upload(host, params, callback)
                ?: callback?.invokeError(AppContext.context.getString(R.string.ec_error_bind_delegator))
        }.onFailure {
            it.printStackTrace()
            callback?.invokeError(it.toString())
        }
    }

    /**
     * 通用判断是否安装某个应用的方法
     */
    override fun isApplicationExist(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val packageName = params?.get("packageName")?.asString
        val result = JsonObject()
        try {
            // For an absent package getApplicationInfo throws NameNotFoundException, so the catch
            // gives 0 in that case; a null packageName gives 0 without a lookup.
            result.addProperty(
                "isExist",
                if (packageName != null && AppContext.context.packageManager.getApplicationInfo(packageName, 0) != null) 1 else 0
            )
        } catch (e: PackageManager.NameNotFoundException) {
            result.addProperty("isExist", 0)
        }
        callback?.invookeJsonPlus(result)
    }

    /**
     * 通用跳转到其他应用的方法
     */
    override fun launchApp(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val packageName = params?.get("packageName")?.asString
        val className = params?.get("className")?.asString
        val actionName = params?.get("actionName")?.asString
        val scheme = params?.get("scheme")?.asString
        val data = params?.get("data")?.asString
        runCatching {
            // The first non-empty key wins: packageName, then actionName, then scheme; with none
            // of them intent is null and the request is rejected.
            val intent = when {
                !packageName.isNullOrEmpty() -> {
                    DialogHelper.getLaunchIntent(AppContext.context, packageName, className)
                }

                !actionName.isNullOrEmpty() -> {
                    Intent(actionName)
                }

                !scheme.isNullOrEmpty() -> {
                    // 支持网址、H5跳转型应用
                    val uriAsString = when {
                        scheme.endsWith("://") -> {
                            if (data.isNullOrEmpty()) scheme else "$scheme?$data"
                        }

                        !data.isNullOrEmpty() && !scheme.contains("?") -> {
                            "$scheme://?$data"
                        }

                        else -> {
                            scheme
                        }
                    }
                    Intent(Intent.ACTION_VIEW, Uri.parse(uriAsString))
                }

                else -> null
            }
            intent?.let {
                // The data extra is attached whichever of the three branches built the intent.
                if (!data.isNullOrEmpty()) {
                    it.putExtra("data", data)
                }
                // The check runs after extras are set; returning from let yields Unit, so the
                // outer elvis does not add a second error.
                if (it.targetsInternalComponent()) {
                    callback?.invokeError("request parameter error")
                    return@let
                }
                // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed
                // for startActivity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppContext.context.startActivity(it)
                callback?.invokeSuccess()
            } ?: callback?.invokeError("request parameter error")
        }.onFailure {
            it.printStackTrace()
            // Failures such as ActivityNotFoundException when nothing handles the intent end here;
            // a null message becomes an empty string.
            callback?.invokeError(it.message ?: "")
        }
    }

    /**
     * 通用进入系统设置页面的方法
     */
    override fun openSetting(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val intent = Intent(Settings.ACTION_SETTINGS)
        // Started from the application context, so the new-task flag is required here too.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AppContext.context.startActivity(intent)
        callback?.invokeSuccess()
    }

    /**
     * 通用跳转浏览器的方法
     */
    override fun openUrl(params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        runCatching {
            val url = params?.get("url")?.asString
            val intent = Intent()
            intent.setAction(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(url))
            // Rejecting here returns from runCatching normally, so onFailure does not report a
            // second error.
            if (intent.targetsInternalComponent()) {
                callback?.invokeError("request parameter error")
                return@runCatching
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContext.context.startActivity(intent)
            callback?.invokeSuccess()
        }.onFailure {
            it.printStackTrace()
            callback?.invokeError(it.message ?: "")
        }
    }

    /**
     * 通用发起 GPS 定位并持续监听的方法
     */
    override fun startLocationUpdate(host: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        // A handler already STARTING means updates are running, so a second start is refused
        // before the handler is called.
        val requestState = ImageLoaderRegistry.requestHandler?.resultLiveData?.value
        if (requestState === StartStopState.STARTING) {
            callback?.invokeError(AppContext.context.getString(R.string.ec_error_location_using))
            return
        }
        runCatching {
            ImageLoaderRegistry.requestHandler?.download(host, params, callback)
                ?: callback?.invokeError(AppContext.context.getString(R.string.ec_error_bind_delegator))
            // Observers left by earlier calls on this host are removed first, so each state change
            // posts one event rather than one per call.
            ImageLoaderRegistry.requestHandler?.resultLiveData?.removeObservers(host)
            ImageLoaderRegistry.requestHandler?.resultLiveData?.observe(host) {
                // Only STARTING and STOPPING map to events; other states are ignored.
                when (it) {
                    StartStopState.STARTING -> {
                        eventLiveData.postValue(Pair(EVENT_START_LOCATION, JsonObject()))
                    }
                    StartStopState.STOPPING -> {
                        eventLiveData.postValue(Pair(EVENT_STOP_LOCATION, JsonObject()))
                    }
                    else -> {}
                }
            }
        }.onFailure {
            it.printStackTrace()
            callback?.invokeError(it.toString())
        }
    }

    /**
     * 通用关闭 GPS 定位并持续监听的方法
     */
    override fun stopLocationUpdate(host: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        runCatching {
            // Same error handling as getGeolocation: a missing handler or a thrown exception goes
            // back through invokeError.
            ImageLoaderRegistry.requestHandler?.request(host, params, callback)
                ?: callback?.invokeError(AppContext.context.getString(R.string.ec_error_bind_delegator))
        }.onFailure {
            it.printStackTrace()
            callback?.invokeError(it.toString())
        }
    }

    /**
     * 更改当前页面的GPS信号强度
     */
    override fun updateGPSSignals(host: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        if (host !is ECWebFragment || !MiniAppNavigator.isGpsEnabled(host)) {
            callback?.invokeError(AppContext.context.getString(R.string.ec_error_not_supported_for_current_page))
            return
        }
        val config: ECConfigBean? = host.viewModel.configLiveData.value
        val useGPS = config?.window?.navigationBarGPSStyle
        if (useGPS != "open") {
            callback?.invokeError(AppContext.context.getString(R.string.ec_error_permission_not_granted))
            return
        }
        // Values 0, 1 and 2 select no signal, weak and strong; any other number, e.g. 5, turns the
        // indicator off.
        val strength = when (params?.get("strength")!!.asInt) {
            0 -> SignalStrength.NO_SIGNAL
            1 -> SignalStrength.WEAK
            2 -> SignalStrength.STRONG
            else -> SignalStrength.OFF
        }
        host.remindDelegator.updateStrength(strength)
        callback?.invokeSuccess()
    }

    //endregion

    companion object {

        /**
         * Event codes carried as the first element of each eventLiveData pair.
         */
        const val EVENT_CLEAR_CACHE = 1

        const val EVENT_START_LOCATION = 2

        const val EVENT_STOP_LOCATION = 3
    }
}
