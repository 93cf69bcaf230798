/*
 * Loads a web applet page and hands the results to the page through single-shot live data.
 * loadFromPageUrl turns a brace-wrapped JSON fragment in the page url into query parameters and
 * records the url for checkUpdate. It then starts an AppletLauncher directly, or first copies
 * bundled assets when an appguid is given. startApplet and loadAppletInternal both wire the
 * launcher's callbacks to post progress, errors, detail and config, and set urlLiveData from its
 * url callback. Once urlMapper is found in ECAppletStorageApi.templateFnMap, later launches reuse
 * it.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import com.quaralia.base.mvvm.event.SingleLiveData
import com.quaralia.ec.R
import com.quaralia.ec.api.ECAppletStorageApi
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.core.launcher.domain.ECUrlConfigBean
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.quaralia.ec.network.domain.ECBaseResponse
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

open class ECWebViewModel : BaseViewModel() {

    /** The last load error, for the page to show. */
    val errorLiveData = com.quaralia.base.mvvm.event.SingleLiveData<Exception>()

    companion object {
        /** h5://{appkey}.debug 调试应用规则：h5://xxxxx.debug */
        private val debugRegex = Regex("h5://(.*?)\\.debug.*")

        fun isDebugUrl(pageUrl: String): Boolean = debugRegex.containsMatchIn(pageUrl)
    }

    /**
     * It is looked up only while null, so once filled it stays in use for every later launch in
     * this view model, whatever appId is passed.
     */
    var urlMapper: ((String) -> String?)? = null

    // 载入进度占比 99%，剩余 1% 为渲染完成
    val progressLiveData = SingleLiveData<Float>()

    val urlLiveData = SingleLiveData<String>()

    val appletDetailLiveData = SingleLiveData<ECAppletDetailEntity>()

    val configLiveData = SingleLiveData<ECConfigBean>()

    /**
     * Only parseUrlConfig sets this.
     */
    var urlConfig: ECUrlConfigBean? = null
        private set

    val h5DetailLiveData = SingleLiveData<ECAppletDetailEntity>()

    val refreshStateLiveData = SingleLiveData<RefreshState>()

    /** The same live data under the names the web clients use. */
    val errorInfo: SingleLiveData<Exception> get() = errorLiveData
    val error: SingleLiveData<Exception> get() = errorLiveData
    val appletDetail: SingleLiveData<ECAppletDetailEntity> get() = appletDetailLiveData

    /** The page url last asked for, for [checkUpdate]. */
    private var lastPageUrl: String? = null

    /** The page failed to load: shows [e] on the error view. */
    fun loadError(e: Exception) {
        errorLiveData.value = e
        // Assigning value rather than posting means this must run on the main thread.
        pageState.value = PageState.UNKNOWN_ERROR
    }

    /** Downloads and opens the applet's latest release (the "check update" menu item). */
    fun checkUpdate(appId: String?) {
        // A null or empty appId does nothing; the page url is the one last recorded by
        // loadFromPageUrl, or null if that never ran.
        if (!appId.isNullOrEmpty()) startApplet(appId, lastPageUrl)
    }

    fun startApplet(appId: String, pageUrl: String?) {
        pageState.value = PageState.LOADING
        // If the map has no entry for appId this stays null and the lookup is tried again on the
        // next launch.
        if (urlMapper == null) {
            urlMapper = ECAppletStorageApi.templateFnMap[appId] as ((String) -> String?)?
        }
        AppletLauncher(viewModelScope, appId, pageUrl, urlMapper).apply {
            // Download progress fills 0 to 99 of the bar; a percent of 50 posts 49.5.
            onSuccess = {
                progressLiveData.postValue(it.percent / 100 * 99)
            }
            // Update progress fills the last point, so a percent of 100 posts 100.
            onUpdate = {
                progressLiveData.postValue(99 + it.percent / 100)
            }
            // Only the message survives; it is wrapped in a new Exception.
            onError = {
                errorLiveData.postValue(Exception(it.message))
                pageState.postValue(PageState.UNKNOWN_ERROR)
            }
            onDetailLoaded = {
                appletDetailLiveData.postValue(it)
            }
            onConfigLoaded = {
                configLiveData.postValue(it)
            }
        }.forceLaunch {
            ECUtil.logD("force launching >> $it")
            urlLiveData.value = it
        }
    }

    /**
     * 加载H5应用详细数据
     */
    fun getH5Details(appguid: String) {
        viewModelScope.launch {
            // A failed request only sets the error; h5DetailLiveData is left untouched.
            flow<ECBaseResponse<ECAppletDetailEntity>> {
                val body = JsonObject().apply {
                    addProperty("appkey", appguid)
                }
                // The request body is {"appkey": appguid}.
                emit(ApiClientProvider.appletApi.getAppletDetail(body))
            }.catch {
                errorLiveData.value = Exception(it.message)
            }.collect {
                h5DetailLiveData.value = it.custom
            }
        }
    }

    /**
     * 判断颜色灰度值是否为深色
     */
    open fun isDarkColor(rrggbb: String): Boolean {
        // Only the last six characters are read, so "#1A2B3C" and "FF1A2B3C" are both judged by
        // 1A2B3C; shorter input is never dark.
        return if (rrggbb.length >= 6) {
            val colorString = rrggbb.substring(rrggbb.length - 6)
            val redString = colorString.substring(0, 2)
            val greenString = colorString.substring(2, 4)
            val blueString = colorString.substring(4, 6)
            return try {
                val r: Int = redString.toInt(16)
                val g: Int = greenString.toInt(16)
                val b: Int = blueString.toInt(16)
                // Weighted brightness of the channels: white gives about 252.7, not dark; pure red
                // gives about 76.2, dark.
                val cc = r * 0.299 + g * 0.578 + b * 0.114
                cc < 192
            } catch (e: Exception) {
                false
            }
        } else false
    }

    fun loadFromPageUrl(appId: String?, pageUrl: String?, isLoadTrueUrl: Boolean, appguid: String?) {
        // Takes the text between the first "{" and the first "}", so a nested object is cut at its
        // inner brace.
        val possibleJsonExtra = pageUrl?.substringBefore("}")?.substringAfter("{")
        val queryParams = if (!possibleJsonExtra.isNullOrEmpty()) {
            // For index.html?{"id":"7","t":"x"} this yields id=7&t=x; if parsing or asString
            // fails, the result is empty and the braced part is simply removed.
            try {
                val queryStr = StringBuilder()
                JsonParser.parseString("{${possibleJsonExtra}}").let {
                    if (it is JsonObject) {
                        it.asJsonObject.keySet().forEachIndexed { index, s ->
                            queryStr.append(s)
                            queryStr.append("=")
                            queryStr.append(it.get(s)?.asString)
                            // "&" goes between pairs, never after the last one.
                            queryStr.append(if (index < it.keySet().size - 1) "&" else "")
                        }
                    }
                }
                queryStr.toString()
            } catch (e: Exception) {
                ""
            }
        } else {
            ""
        }
        // The braced text only occurs in a url that really has the braces, so any other url passes
        // through unchanged.
        val url = pageUrl?.replace("{${possibleJsonExtra}}", queryParams)
        // Recorded before the appId check, so checkUpdate sees it even when no launch follows.
        lastPageUrl = url
        ECUtil.logI("starting load applet, appId: $appId, pageUrl: $url")
        pageState.value = PageState.LOADING
        // Leaves the page in the loading state when there is no appId.
        if (appId.isNullOrEmpty()) return
        if (appguid.isNullOrEmpty()) {
            // Local applets show content at once, and their progress callbacks do not switch the
            // page back to loading.
            val local =  appId.contains(".local") || (url?.contains("/local/") == true)
            if (local) pageState.value = PageState.CONTENT
            loadAppletInternal(appId, isLoadTrueUrl, url, local)
        } else {
            pageState.value = PageState.CONTENT
            // Assets are copied before the launch; if the copy throws, the error is only logged,
            // the callback never runs and nothing launches.
            checkLocalAppletReady(appguid) {
                loadAppletInternal(appId, isLoadTrueUrl, url, true)
            }
        }
    }

    open fun parseStringList(jsonArray: JsonArray): List<String> {
        val gson = Gson()
        val stringList = mutableListOf<String>()
        // A JsonSyntaxException stops the loop, so the strings read before the bad element are
        // still returned.
        try {
            for (jsonElement: JsonElement in jsonArray) {
                // 将提取出来 的Json对象 转换为String 字符串
                val jsonObjectStr = jsonElement.toString()
                // 使用 Gson 将 Json字符串 解析成 String
                val bean = gson.fromJson(jsonObjectStr, String::class.java)
                stringList.add(bean)
            }
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        return stringList
    }

    /**
     * @param appId 有可能是 appkey,可能是 url
     */
    private fun loadAppletInternal(appId: String, isLoadTrueUrl: Boolean, pageUrl: String?, local: Boolean) {
        // A null page url is never treated as debug.
        val isDebug = pageUrl?.let {
            isDebugUrl(it)
        } ?: run { false }

        if (urlMapper == null) {
            urlMapper = ECAppletStorageApi.templateFnMap[appId] as ((String) -> String?)?
        }
        AppletLauncher(viewModelScope, appId, pageUrl, urlMapper).apply {
            onSuccess = {
                if (!local)
                pageState.postValue(PageState.LOADING)
                progressLiveData.postValue(it.percent / 100 * 99)
            }
            onUpdate = {
                if (!local)
                pageState.postValue(PageState.LOADING)
                progressLiveData.postValue(99 + it.percent / 100)
            }
            // The bare message "timeout" is swapped for the localised network timeout text.
            onError = {
                errorLiveData.postValue(Exception(
                        if (it.message == "timeout") ApplicationHolder.getApplication().getString(R.string.ec_error_network_timeout)
                        else it.message
                    ))
                pageState.postValue(PageState.UNKNOWN_ERROR)
            }
            // The same detail feeds both the applet detail and the H5 detail observers.
            onDetailLoaded = {
                appletDetailLiveData.postValue(it)
                h5DetailLiveData.postValue(it)
            }
            onConfigLoaded = {
                configLiveData.postValue(it)
            }
            // Completion puts the page back in the loading state, local or not.
            onDone = {
                pageState.postValue(PageState.LOADING)
            }
        }.launch(local, isLoadTrueUrl, isDebug) {
            ECUtil.logD("launching >> $it")
            urlLiveData.value = it
        }
    }

    /**
     * 更新应用配置内容
     */
    fun updateConfigs(appId: String?) {
        if (appId.isNullOrEmpty()) return
        viewModelScope.launch {
            // Reads the config saved for this applet; an empty value is skipped, and parse errors
            // are only printed.
            val ste = AppletStorage.getInstance(appId).get("config")
            if (ste.isNotEmpty()) {
                try {
                    configLiveData.value = Gson().fromJson(ste, ECConfigBean::class.java)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 拷贝 local 文件夹到内置存储中
     */
    private fun checkLocalAppletReady(appId: String, callback: () -> Unit) {
        // Uses the last path segment as the id, so "a/b/c" copies into PATH + "c/local/", while
        // the copy source is still the full appId.
        val id = if (appId.contains("/")) {
            appId.substring(appId.lastIndexOf("/") + 1)
        } else {
            appId
        }
        val targetPath = "${ECConstants.PATH}$id/local/"
        viewModelScope.launch {
            flow {
                emit(FileHelper.copyAssetsDir(appId, targetPath))
            }.flowOn(Dispatchers.IO).catch {
                ECUtil.logE(it)
            }.collect {
                callback()
            }
        }
    }

    fun parseUrlConfig(url: String?, bundle: Bundle?, callback: ((ECUrlConfigBean) -> Unit)?) {
        if (url.isNullOrEmpty()) return
        val uri = Uri.parse(url.replace("/#/", "/").replace("#", ""))
        if (!uri.isHierarchical) return
        val params = uri.queryParameterNames
        // Each early return leaves urlConfig unchanged and skips the callback.
        if (params.isNullOrEmpty()) return
        // Two fields take a second parameter name as fallback when the first is absent.
        val bean = ECUrlConfigBean(
            uri.getQueryParameter("ejs_orientation"),
            uri.getQueryParameter("ejs_pagestyle") ?: uri.getQueryParameter("pageStyle"),
            uri.getQueryParameter("ejs_nav_bgcolor"),
            uri.getQueryParameter("ejs_pagetitle"),
            uri.getQueryParameter("ejs_reverse_statusbar")
                ?: uri.getQueryParameter("ejs_reserve_statusbar"),
            uri.getQueryParameter("ejs_wv_bgcolor"),
            uri.getQueryParameter("ejs_nav_line"),
        )
        urlConfig = bean
        callback?.invoke(bean)
    }

}
