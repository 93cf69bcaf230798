/*
 * Exposes applet page operations as methods that each take a LifecycleOwner, an optional
 * JsonObject of parameters and an optional callback, and answer through the callback with a JSON
 * payload, null or an error string. Most methods first check what kind of owner they got: an
 * AppletHost supplies the appId, page URL and asset path, a Fragment or Activity can be finished,
 * and a BaseWebFragment or ECWebFragment exposes the toolbar, navigation and API registry.
 * Download, unzip, server and database work runs inside a flow launched on the owner's
 * lifecycleScope, so it is tied to that owner's lifecycle. navigateTo and close share
 * PendingCallbacks.callbacks: navigateTo stores the caller's callback under the target applet id
 * with any .local suffix removed, and close later invokes and removes the entry for the closing
 * applet, passing its own params.
 */
package com.quaralia.ec.api

import android.app.Activity
import android.graphics.Color
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.quaralia.ec.R
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.quaralia.ec.view.ECWebFragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import unnamed.ApiClientProvider
import unnamed.AppContext
import unnamed.AppletHost
import unnamed.AppletOpener
import unnamed.ApiAccess as AppletMiniApi
import unnamed.AppletStorage
import unnamed.BaseWebFragment
import unnamed.DbRepository
import unnamed.ECDownloader
import unnamed.ECWebViewModel
import unnamed.EnvironmentConfig
import androidx.annotation.Keep
import unnamed.PendingCallbacks
import unnamed.ZipExtractor
import unnamed.buildUrl
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString
import unnamed.invokeWithNull

/**
 * 小程序相关接口。
 */
@Keep
class ECAppletMiniH5Api : AppletMiniApi {

    /**
     * 申请应用，下载压缩包。
     */
    fun applyCard(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {
        // params must be non-null and hold string values for appkey and downloadurl; otherwise the
        // exception is thrown here, before the coroutine starts and outside the flow's catch, so
        // the callback is not called.
        val appkey = params!!.get("appkey").asString
        val downloadurl = params.get("downloadurl").asString
        lifecycleOwner.lifecycleScope.launch {
            flow {
                // Checked inside the flow, so a rejected appkey becomes an
                // IllegalArgumentException that catch turns into an error string for the callback;
                // for example "demo" passes, while "../demo" or "a/b" fails.
                require(isPlainFileName(appkey)) { "appkey is not a valid name: $appkey" }
                // The archive is saved into the download directory as "<appkey>.zip", so "demo"
                // gives demo.zip; the trailing lambda is left empty.
                val zipPath = ECDownloader.downloadToCustomPath(
                    url = downloadurl,
                    dirPath = EnvironmentConfig.instance.getDownloadDir(),
                    fileName = "$appkey.zip",
                ) { }
                // The unzip result is emitted, but collect ignores its value and always reports
                // status 1.
                val result = ZipExtractor.unzip(zipPath, appkey) { }
                emit(result)
            }.flowOn(Dispatchers.IO).catch {
                callback?.invokeWithJsonString(it.toString())
            }.collect {
                callback?.invokeWithJsonElement(JsonObject().also { obj ->
                    obj.addProperty("status", 1)
                })
            }
        }
    }

    /**
     * 判断名称是否只是单一的文件名（不含目录层级）。
     */
    private fun isPlainFileName(name: String): Boolean {
        // Accepts a name only if it is not empty, not "." or "..", and contains no forward slash,
        // backslash or NUL character, so it cannot add directory levels.
        return name.isNotEmpty() && name != "." && name != ".." &&
                !name.contains('/') && !name.contains('\\') && !name.contains('\u0000')
    }

    /**
     * 应用更新，更新应用数据。
     */
    fun applyUpdate(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {

        (lifecycleOwner as? AppletHost)?.let {
            // Without a non-empty appId the owner is treated like a non-applet caller and falls
            // through to the error callback below.
            val appKey = it.appId
            if (!appKey.isNullOrEmpty()) {
                // getPageUrl must return non-null here, or the !! throws before openApplet runs.
                val url = it.getPageUrl()!!
                it.openApplet(appKey, url)
                callback?.invokeWithNull()
                // Returning skips the not-bound error callback that follows the let block.
                return
            }
        }
        // 如果 lifecycleOwner 无法转换，说明没有 appId，有可能是原生页面调用。
        callback?.invokeWithJsonString(
            AppContext.get().getString(R.string.ec_error_actor_not_bound_with_applet)
        )
    }

    /**
     * 检查更新。
     */
    fun checkForUpdate(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {
        (lifecycleOwner as? AppletHost)?.let {
            val appKey = it.appId
            if (!appKey.isNullOrEmpty()) {
                val url = it.getPageUrl()
                // isDebug is fixed from the page URL before the coroutine starts and later selects
                // editiontype for the server request.
                val isDebug = url != null && ECWebViewModel.isDebugUrl(url)
                lifecycleOwner.lifecycleScope.launch {
                    flow {
                        val assetPath = it.getAssetPath()
                        // The server is asked only when there is no asset path and the page URL is
                        // absent or lacks ".local"; otherwise the flow emits false.
                        if (assetPath.isNullOrEmpty() &&
                            it.getPageUrl().let { pageUrl -> pageUrl == null || !pageUrl.contains(".local") }
                        ) {
                            val detailEntity = ApiClientProvider.getClient().getAppletDetail(
                                JsonObject().also { json ->
                                    json.addProperty("appkey", appKey)
                                    // 根据 pageUrl 来判断是 测试版 还是 发行版。
                                    json.addProperty("editiontype", if (isDebug) 0 else 1)
                                })
                            val appletDetailEntity = detailEntity.custom
                            // The locally stored "config" entry for this appKey holds the
                            // installed version; with no entry the thrown exception reaches catch
                            // and the callback gets its text.
                            val cache = AppletStorage.create(appKey).get("config")
                            // 如果发现没有资源，也抛出更新异常。
                            if (cache.isNullOrEmpty()) {
                                throw Exception("本地没有对应 $appKey 的资源数据")
                            }
                            val config = Gson().fromJson(cache, ECConfigBean::class.java)
                            // Any difference counts as an update, not only a newer server version:
                            // local "1.0.2" against server "1.0.3" gives true, and so does a
                            // missing or empty local version.
                            val hasUpdate = config.version.isNullOrEmpty() ||
                                    config.version != appletDetailEntity.version
                            emit(hasUpdate)
                        } else {
                            // 本地离线包或者调试包，都不需要更新。
                            emit(false)
                        }
                    }.flowOn(Dispatchers.IO).catch {
                        callback?.invokeWithJsonString(it.toString())
                    }.collect {
                        callback?.invokeWithJsonElement(JsonObject().also { json ->
                            json.addProperty("hasUpdate", if (it) 1 else 0)
                        })
                    }
                }
                // The answer arrives later from collect or catch; returning here keeps the error
                // callback below from also firing.
                return
            }
        }
        // 如果 lifecycleOwner 无法转换，说明没有 appId，有可能是原生页面调用。
        callback?.invokeWithJsonString(
            AppContext.get().getString(R.string.ec_error_actor_not_bound_with_applet)
        )
    }

    /**
     * 关闭小程序。
     */
    fun close(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {
        // Read before finishing; it is null when the owner is not an AppletHost.
        val appId: String? = (lifecycleOwner as? AppletHost)?.appId
        when (lifecycleOwner) {
            is Fragment -> {
                // For a Fragment the whole host Activity is finished, not just the fragment.
                lifecycleOwner.activity?.finish()
                callback?.invokeWithNull()
            }

            is Activity -> {
                lifecycleOwner.finish()
                callback?.invokeWithNull()
            }

            else -> {
                callback?.invokeWithJsonString(
                    AppContext.get().getString(R.string.ec_error_actor_not_bound)
                )
                // Returning here means an unrecognised owner leaves any pending navigateTo
                // callback in place.
                return
            }
        }
        // Runs after the finish call: the callback that navigateTo registered for this applet
        // receives this call's params, then is removed so it cannot fire a second time.
        val navigateBackCallback = PendingCallbacks.callbacks[appId]
        navigateBackCallback?.invokeWithJsonElement(params)
        PendingCallbacks.callbacks.remove(appId)
    }

    /**
     * 解析 ECAppletDetailEntity 转为 json。
     */
    fun convertDetailEntityToJson(body: ECAppletDetailEntity): JsonObject {
        // Copies each entity field one to one under the same key; params goes through add because
        // it is a JSON element rather than a primitive.
        return JsonObject().apply {
            addProperty("appguid", body.appguid)
            addProperty("appid", body.appid)
            addProperty("appkeyalias", body.appkeyalias)
            addProperty("desc", body.desc)
            addProperty("downloadurl", body.downloadurl)
            addProperty("icon", body.icon)
            addProperty("isisv", body.isisv)
            addProperty("md5", body.md5)
            addProperty("minih5type", body.minih5type)
            addProperty("name", body.name)
            add("params", body.params)
            addProperty("updatetype", body.updatetype)
            addProperty("version", body.version)
            addProperty("desktopicon", body.desktopicon)
        }
    }

    /**
     * 获取小程序信息。
     */
    fun getEpointCodeInfo(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {
        val appId: String? = (lifecycleOwner as? AppletHost)?.appId
        // A null or empty appId, including any owner that is not an AppletHost, is answered with
        // the not-bound error and no query runs.
        if (appId.isNullOrEmpty()) {
            callback?.invokeWithJsonString(
                AppContext.get().getString(R.string.ec_error_actor_not_bound_with_applet)
            )
            return
        }
        lifecycleOwner.lifecycleScope.launch {
            flow {
                // Unlike the other flows here, this one has no flowOn, so queryJson runs in the
                // lifecycleScope context.
                val appData = DbRepository.of(appId).queryJson()
                emit(appData)
            }.catch {
                callback?.invokeWithJsonString(it.toString())
            }.collect {
                // The reply always contains appId; name and icon are copied only when present as
                // JSON primitives, so absent or object values are left out.
                callback?.invokeWithJsonElement(JsonObject().apply {
                    addProperty("appId", appId)
                    if (it.has("name") && it["name"].isJsonPrimitive) {
                        addProperty(
                            "name",
                            it["name"].asString,
                        )
                    }
                    if (it.has("icon") && it["icon"].isJsonPrimitive) {
                        addProperty(
                            "icon",
                            it["icon"].asString,
                        )
                    }
                })
            }
        }
    }

    /**
     * 返回上一页。
     */
    fun navigateBack(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {
        // Only ECWebFragment offers goBackOrFinish; the success path below never invokes the
        // callback.
        if (lifecycleOwner !is ECWebFragment) {
            // 这个接口只支持 H5 使用。
            callback?.invokeWithJsonString(
                AppContext.get().getString(R.string.ec_error_not_supported_for_current_page)
            )
            return
        }

        lifecycleOwner.goBackOrFinish()
    }

    /**
     * 跳转到小程序。
     */
    fun navigateTo(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {
        // params and a string appId are required; a missing appId throws here.
        val appId = params!!["appId"].asString
        var path: String = params["path"]?.asString ?: ""
        var htmlSuffix = ""
        val urlParams = params["params"]
        val extraData = params["extraData"]
        if (!appId.isNullOrEmpty() && path.isNotEmpty() &&
            !path.replace("\uFEFF", "").startsWith("h5://")
        ) {
            // 如果没有指定一个完整的路径，而只是在小程序内的 HTML 端路径，则会自动拼接 h5 的 scheme。

            // 根据路径中是否已经包含 .html，添加不同的参数。
            if (!path.contains(".html")) {
                htmlSuffix = "/index.html"
            }

            path = if (path.startsWith("#") || path.startsWith("/")) {
                "h5://$appId$htmlSuffix$path"
            } else {
                "h5://$appId$htmlSuffix/$path"
            }
        }

        // 如果在查询参数中带了参数，则将参数放入 url 中。
        if (path.isNotEmpty() && urlParams != null && urlParams.isJsonObject) {
            // URL params are appended first and extraData after them; both need a non-empty path
            // and a JSON object value.
            path = path.buildUrl(urlParams.asJsonObject)
        }

        // 如果在查询参数中带了 额外数据，则将额外数据怼到 url 中。
        if (path.isNotEmpty() && extraData != null && extraData.isJsonObject) {
            path = path.buildUrl(extraData.asJsonObject)
        }

        // An id such as "news.local" opens the bundled applet: asset path "inner_ecode/news" and
        // appId "news".
        if (appId.contains(".local")) {
            AppletOpener(lifecycleOwner).apply {
                setAssetPath("inner_ecode/${appId.substringBefore(".local")}")
                // 这里要特别处理一下，要去掉 .local 的后缀。
                setAppId(appId.substringBefore(".local"))
                setUrl(path)
                // 打开一个小程序界面
                open()
            }
        } else {
            AppletOpener(lifecycleOwner).apply {
                setAppId(appId)
                setUrl(path)
                // 打开一个小程序界面
                open()
            }
        }
        // Compared as a string, so only "1" finishes the current screen, and only after the new
        // applet has been opened; a missing key leaves it open.
        val closeAfterNavigation = params["closeAfterNavigation"]
        if (closeAfterNavigation?.asString == "1") {
            when (lifecycleOwner) {
                is Fragment -> {
                    lifecycleOwner.activity?.finish()
                }

                is Activity -> {
                    lifecycleOwner.finish()
                }

                else -> {
                    // 补充：这里不做考虑。
                }
            }
        }
        // Stored under the id without ".local" so that close in the target applet, which reads its
        // own appId, finds this callback.
        PendingCallbacks.callbacks[appId.substringBefore(".local")] = callback
    }

    /**
     * 标记点击了导航栏的返回。
     */
    fun onNavigateBack(
        lifecycleOwner: LifecycleOwner,
        port: String?,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?,
    ) {
        // A null or empty port is rejected before any event is built.
        if (port.isNullOrEmpty()) {
            callback?.invokeWithJsonString(
                AppContext.get().getString(R.string.ec_error_empty_port)
            )
            return
        }

        // 准备相应的事件参数。
        val eventParams = JsonObject().apply {
            addProperty("key", "OnClickNbBack")
            addProperty("port", port)
        }

        // 获取 event 对应的接口并进行分发。
        val eventBridge = (lifecycleOwner as? ECWebFragment)?.apiRegistry?.getWrapper("event")
        // The callback goes straight to the "event" wrapper's registerEvent; if the owner is not
        // an ECWebFragment or has no such wrapper, nothing is called and the callback never runs.
        eventBridge?.invoke(port, "registerEvent", eventParams, callback)
    }

    /**
     * 设置导航栏颜色。
     */
    fun setNavigationBarColor(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {
        if (lifecycleOwner !is BaseWebFragment) {
            // 这个接口只支持 H5 使用。
            callback?.invokeWithJsonString(
                AppContext.get().getString(R.string.ec_error_not_supported_for_current_page)
            )
            return
        }
        val frontColor = params?.get("frontColor")?.asString
        val backgroundColor = params?.get("backgroundColor")?.asString
        // Either colour may be omitted, but not both.
        if (frontColor.isNullOrEmpty() && backgroundColor.isNullOrEmpty()) {
            callback?.invokeWithJsonString(
                AppContext.get().getString(R.string.ec_error_params_not_correct)
            )
            return
        }
        // Color.parseColor throws on text it cannot read, such as "#GG0000"; the catch hands that
        // error to the callback, and because the front colour is applied first, a bad
        // backgroundColor still leaves the text recoloured.
        try {
            val binding = lifecycleOwner.toolbarBinding
            if (!frontColor.isNullOrEmpty()) {
                // Only direct TextView children of the left and right containers are recoloured;
                // nested views are not reached.
                binding.leftContainer.let { layout ->
                    repeat(layout.childCount) { index ->
                        val tv = layout.getChildAt(index)
                        if (tv is TextView) {
                            tv.setTextColor(Color.parseColor(frontColor))
                        }
                    }
                }
                binding.rightContainer.let { layout ->
                    repeat(layout.childCount) { index ->
                        val tv = layout.getChildAt(index)
                        if (tv is TextView) {
                            tv.setTextColor(Color.parseColor(frontColor))
                        }
                    }
                }
                binding.tvTitle.setTextColor(Color.parseColor(frontColor))
            }
            if (!backgroundColor.isNullOrEmpty()) {
                binding.toolbarRoot.setBackgroundColor(Color.parseColor(backgroundColor))
            }
            callback?.invokeWithNull()
        } catch (e: Exception) {
            callback?.invokeWithJsonString(e.toString())
        }
    }

    /**
     * 设置导航栏标题。
     */
    fun setNavigationBarTitle(
        lifecycleOwner: LifecycleOwner,
        params: JsonObject?,
        callback: ((JsonObject) -> Unit)?,
    ) {
        if (lifecycleOwner !is BaseWebFragment) {
            // 这个接口只支持 H5 使用。
            callback?.invokeWithJsonString(
                AppContext.get().getString(R.string.ec_error_not_supported_for_current_page)
            )
            return
        }
        val title = params?.get("title")?.asString
        // An empty title is rejected rather than clearing the title.
        if (title.isNullOrEmpty()) {
            callback?.invokeWithJsonString(
                AppContext.get().getString(R.string.ec_error_params_not_correct)
            )
            return
        }
        lifecycleOwner.toolbarController.setTitle(title)
        callback?.invokeWithNull()
    }
}
