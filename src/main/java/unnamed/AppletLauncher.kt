/*
 * Works out which entry URL an applet should open and gets its package ready. It uses a local
 * package, a cached config, or a fresh download described by the network detail, then hands the
 * URL to the caller's callback. Each launch runs a flow on Dispatchers.IO inside the given scope,
 * and errors go to onError. The network detail goes through updateDetailConfigs and
 * solveActionsFromInitConfigs, which download, hash-check and unzip the package, store plugin.json
 * as "config" and copy the files to a versioned directory. buildIndexUrl then turns that stored
 * config into the URL. appId, pageUrl and localMode are shared mutable state that launch and
 * buildIndexUrl rewrite, so storage ids depend on the order of calls, and callbacks should be set
 * before launching.
 */
package unnamed

import com.quaralia.ec.R
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.ecservice.IECInternalCommonInfoProvider
import com.quaralia.ec.network.domain.ECAppletDetailEntity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.io.File
import java.net.UnknownHostException
import java.security.GeneralSecurityException

/**
 * appId and pageUrl are vars because preview launches and buildIndexUrl rewrite them.
 * paramTransform, when given, rewrites the primitive parameter values of each fetched detail
 * before they are stored.
 */
class AppletLauncher(
    private val coroutineScope: CoroutineScope,
    private var appId: String,
    private var pageUrl: String?,
    private val paramTransform: ((String) -> String?)?
) {
    /**
     * resolveStorageId reads this to decide whether storage ids get the ".local" suffix. Every
     * buildIndexUrl call overwrites it, so setLocalMode only holds until a URL is built.
     */
    private var localMode: Boolean = false
    /**
     * Invoked by getMpDetailFromNetwork for every detail received, before anything is stored or
     * downloaded, including during the silent background check.
     */
    var onDetailLoaded: ((ECAppletDetailEntity) -> Unit)? = null
    /**
     * Receives download progress. onUpdate receives unzip progress, and neither fires during the
     * silent background update.
     */
    var onSuccess: ((ProgressInfo) -> Unit)? = null
    var onUpdate: ((ProgressInfo) -> Unit)? = null
    var onError: ((e: Throwable) -> Unit)? = null
    var onConfigLoaded: ((config: ECConfigBean) -> Unit)? = null
    /**
     * In the realtime branch this fires before the refresh and again inside
     * solveActionsFromInitConfigs when a download follows, so one launch can invoke it twice.
     */
    var onDone: (() -> Unit)? = null

    /**
     * Each setter returns this, so the setters can be chained before calling launch.
     */
    fun setOnDetailLoaded(callback: (detail: ECAppletDetailEntity) -> Unit) = this.also { onDetailLoaded = callback }
    fun setOnConfigLoaded(callback: (config: ECConfigBean) -> Unit) = this.also { onConfigLoaded = callback }
    fun setOnSuccess(callback: (progress: ProgressInfo) -> Unit) = this.also { onSuccess = callback }
    fun setOnError(callback: (e: Throwable) -> Unit) = this.also { onError = callback }
    fun setOnUpdate(callback: (progress: ProgressInfo) -> Unit) = this.also { onUpdate = callback }
    fun setOnDone(callback: () -> Unit) = this.also { onDone = callback }

    fun setLocalMode(state: Boolean) {
        this.localMode = state
    }

    /**
     * Skips every cache check and always fetches the release detail, then downloads and installs
     * it. Unlike launch, errors pass through translateError before reaching onError.
     */
    fun forceLaunch(callback: ((path: String) -> Unit)?) {
        coroutineScope.launch {
            flow {
                // Passing false requests editiontype 1, the release edition, so a preview is never
                // forced here.
                solveActionsFromInitConfigs(this, getMpDetailFromNetwork(), false)
            }.flowOn(Dispatchers.IO).catch {
                it.printStackTrace()
                onError?.invoke(translateError(it))
            }.collect {
                callback?.invoke(it)
            }
        }
    }

    /**
     * Picks a source in this order: preview (debug edition from the network), local (stored or
     * /local plugin.json), then release. A release launch with no cache downloads. If updateType
     * is "realtime" or forceUpdate is set, it refreshes before showing. Otherwise it shows the
     * cached URL at once and checks the version in the background.
     */
    fun launch(
        useLocal: Boolean = false,
        forceUpdate: Boolean = false,
        usePreview: Boolean = false,
        callback: ((path: String) -> Unit)?
    ) {
        coroutineScope.launch {
            flow {
                if (usePreview) {
                    val previewDetail = getMpDetailFromNetwork(true)
                    // The suffix is added after the request, so the detail is fetched with the
                    // plain id. The zip name, storage ids and URLs then use the "_debug" id, and
                    // each further preview launch on the same instance appends it again.
                    appId = "${appId}_debug"
                    solveActionsFromInitConfigs(this, previewDetail, false)
                } else {
                    // Set before the storage read below so that resolveStorageId already adds
                    // ".local" to the id.
                    if (useLocal) setLocalMode(true)
                    val configStrValue = AppletStorage.create(resolveStorageId(appId)).get("config")
                    if (useLocal) {
                        EmitterFactory.forTag(getCustomTag()).info(JsonConverter.format("$appId >> 本地小程序逻辑"))
                        if (configStrValue.isEmpty()) {
                            // Example: appId "demo.local" loads "<baseUrl>demo/local/plugin.json"
                            // into the stored "config" entry.
                            loadPluginConfig("${EnvironmentConfig.config.baseUrl}${appId.replace(".local", "").replace(".weex", "")}/local")
                        }
                        // 打开配置信息
                        val finalConfig = AppletStorage.create(
                            resolveStorageId(appId).replace(
                                ".weex",
                                ""
                            )
                        ).get("config")
                        // Gson yields null for an empty stored string, and that case becomes the
                        // empty-config error.
                        val localConfig = Gson().fromJson(finalConfig, ECConfigBean::class.java)
                            ?: throw IllegalArgumentException(AppContext.get().getString(R.string.ec_error_empty_config))
                        // isLocal true makes buildBasePath use "<id>/local" and forces localMode
                        // true.
                        emit(buildIndexUrl(localConfig, true))
                    } else {
                        if (configStrValue.isEmpty()) {
                            EmitterFactory.forTag(getCustomTag()).info(JsonConverter.format("$appId >> 非本地小程序-本地没有缓存"))
                            val mpDetail = getMpDetailFromNetwork()
                            solveActionsFromInitConfigs(this, mpDetail, false)
                        } else {
                            EmitterFactory.forTag(getCustomTag()).info(JsonConverter.format("$appId >> 非本地小程序-本地存在缓存"))
                            val finalConfig = Gson().fromJson(configStrValue, ECConfigBean::class.java)
                            // A realtime or forced update refreshes before showing. Any other
                            // updateType shows the cache first.
                            if (finalConfig.updateType == "realtime" || forceUpdate) {
                                val isCacheLoad = (pageUrl != null && pageUrl!!.startsWith("file://"))
                                if (!isCacheLoad) onDone?.invoke()
                                try {
                                    val mpDetail = getMpDetailFromNetwork()
                                    // Matching non-empty versions reuse the installed files and
                                    // only refresh the stored detail. An empty cached version or a
                                    // mismatch downloads again.
                                    if (!finalConfig.version.isNullOrEmpty() && finalConfig.version == mpDetail.version) {
                                        updateDetailConfigs(mpDetail)
                                        emit(buildIndexUrl(finalConfig, false))
                                    } else {
                                        solveActionsFromInitConfigs(this, mpDetail, false)
                                    }
                                } catch (e: Throwable) {
                                    EmitterFactory.forTag(getCustomTag()).warn(JsonConverter.format("$appId >> 非本地小程序-有缓存但网络错误, 加载缓存"))
                                    e.printStackTrace()
                                    emit(buildIndexUrl(finalConfig, false))
                                }
                            } else {
                                emit(buildIndexUrl(finalConfig, false))
                                // 上屏后在后台检测版本
                                this@launch.launch(Dispatchers.IO) {
                                    try {
                                        val mpDetail = getMpDetailFromNetwork()
                                        if (!finalConfig.version.isNullOrEmpty() && mpDetail.version == finalConfig.version) {
                                            updateDetailConfigs(mpDetail)
                                        } else {
                                            EmitterFactory.forTag(getCustomTag()).info(JsonConverter.format("$appId >> 上屏后检测版本不一致"))
                                            solveActionsFromInitConfigs(null, mpDetail, true)
                                        }
                                    } catch (e: Throwable) {
                                        EmitterFactory.forTag(getCustomTag()).error(JsonConverter.format(e))
                                        e.printStackTrace()
                                    }
                                }
                            }

                        }
                    }
                }
            }.flowOn(Dispatchers.IO).catch {
                it.printStackTrace()
                onError?.invoke(it)
            }.collect {
                callback?.invoke(it)
            }
        }
    }

    /**
     * Installs a package from a detail. It stores the detail, downloads the zip, checks its hash,
     * unzips it, stores plugin.json as "config" and copies the files to
     * "<baseUrl><appId>/<version>". When fc is given and this is not a version check, it then
     * emits the entry URL.
     */
    private suspend fun solveActionsFromInitConfigs(
        fc: FlowCollector<String>?,
        mpDetail: ECAppletDetailEntity,
        isDetectVersion: Boolean
    ) {
        EmitterFactory.forTag(getCustomTag()).info(
            JsonConverter.format(
                "$appId >> ${
                    if (isDetectVersion) {
                        "静默更新逻辑"
                    } else {
                        "实时更新逻辑"
                    }
                }"
            )
        )
        updateDetailConfigs(mpDetail)
        if (!isDetectVersion) onDone?.invoke()
        mpDetail.appid?.let {
            // Start and end timestamps bracket the download and unzip, keyed by the detail's
            // appid. A null appid skips all the perf recording.
            PerfStats.instance.recordStart(it, System.currentTimeMillis())
        }
        // The zip is saved as "<rootDir>/<appId>.zip". verifyPackageHash rebuilds that same path,
        // so the two names must stay in step.
        val zipPath = AppletDownloader.downloadToCustomPath(
            mpDetail.downloadurl,
            EnvironmentConfig.config.rootDir, "${appId}.zip"
        ) {
            if (!isDetectVersion) onSuccess?.invoke(it)
        }
        // An empty expected hash fails too. The exception reaches onError through the flow's
        // catch, or triggers the cache fallback in the realtime branch.
        if (!verifyPackageHash(mpDetail.md5)) {
            throw Exception(AppContext.get().getString(R.string.ec_error_applet_resource_not_correct))
        }
        val dir = ZipExtractor.unzip(zipPath, appId) {
            if (!isDetectVersion) onUpdate?.invoke(it)
        }
        mpDetail.appid?.let {
            PerfStats.instance.recordEnd(it, System.currentTimeMillis())
        }
        mpDetail.appid?.let {
            DbRepository.create(it).insert("perf_filesize", File(zipPath).length().toString())
        }
        loadPluginConfig(dir)
        // 打开配置信息
        val finalConfig =
            Gson().fromJson(
                AppletStorage.create(resolveStorageId(appId).replace(".weex", ""))
                    .get("config"), ECConfigBean::class.java
            )
        // Example: appId "demo" with version "1.2" copies to "<baseUrl>demo/1.2", the same path
        // that buildBasePath("demo", false, "1.2") produces for URLs.
        FileHelper.copyDirectory(dir, "${EnvironmentConfig.config.baseUrl}${appId}/${finalConfig.version}")
        mpDetail.appid?.let {
            // The count is recorded, then reset to zero so the next install starts from zero.
            PerfStats.instance.recordSize(it, FileHelper.getResourceCount())
            FileHelper.setResourceCount(0)
        }
        // A silent update ends once the files and config are stored. The next launch picks up the
        // new version from storage.
        if (isDetectVersion) return
        fc?.emit(buildIndexUrl(finalConfig, false))
    }

    /**
     * Writes the detail's params to storage and the database, keyed by the resolved id plus
     * "_detail". A null detail writes nothing.
     */
    private suspend fun updateDetailConfigs(mpDetail: ECAppletDetailEntity?) {
        if (mpDetail == null) return
        EmitterFactory.forTag(getCustomTag()).info(JsonConverter.format("$appId >> 初始化数据库写入平台参数"))
        mpDetail.params?.let {
            for (key in it.keySet()) {
                // A missing or null value is passed to the transform as "". If the transform
                // returns null, the original value is kept. Objects and arrays are kept as they are.
                if (it.get(key)?.let { e -> e.isJsonObject || e.isJsonArray } == true) continue
                val oldValue = it.get(key)?.takeIf { e -> e.isJsonPrimitive }?.asString.let { v ->
                    if (v.isNullOrEmpty()) ""
                    else v
                }
                paramTransform?.invoke(oldValue)?.let { transformed ->
                    it.addProperty(key, transformed)
                }
            }
            // Storage is replaced wholesale with the new params. The database of the same name is
            // merged: keys in params overwrite old ones and keys absent from params are kept.
            AppletStorage.create(resolveStorageId(appId) + "_detail").replaceAll(it)
            val db = DbRepository.create(resolveStorageId(appId) + "_detail")
            val oldParams = db.queryJson()
            for (key in it.keySet()) {
                oldParams.add(key, it.get(key))
            }
            db.replaceJson(oldParams)
        }
        val itemString = Gson().toJson(mpDetail)
        if (itemString.isEmpty()) return
        val itemJson = JsonParser.parseString(itemString)
        if (itemJson.isJsonPrimitive && itemJson.isJsonObject) {
            val item = itemJson.asJsonObject
            for (key in item.keySet()) {
                AppletStorage.create(resolveStorageId(appId)).put(
                    key,
                    item.get(key).asString
                )
            }
        }
    }

    /**
     * A "weex-" prefix or ".weex" suffix marks a weex app. This changes the log tag and makes the
     * default entry index.js instead of index.html.
     */
    private fun isWeexApp(): Boolean = appId.startsWith("weex-") || appId.endsWith(".weex")

    private fun getCustomTag(): String =
        "EC_Launcher_${if (isWeexApp()) "weex_" else "mp_"}$appId"

    /**
     * Returns true only when the expected hash is non-empty, the zip file exists as a regular
     * file, and CryptoUtil.fileHash of it equals the expected hash exactly.
     */
    private fun verifyPackageHash(hash: String?): Boolean {
        EmitterFactory.forTag(getCustomTag()).info(JsonConverter.format("$appId >> 开始校验hash"))
        val verifyResult = if (hash.isNullOrEmpty()) false
        else File("${EnvironmentConfig.config.rootDir}/${appId}.zip").run {
            if (exists() && isFile) hash == CryptoUtil.fileHash(this) else false
        }
        EmitterFactory.forTag(getCustomTag())
            .info(JsonConverter.format("$appId >> hash校验${if (verifyResult) "" else "未"}通过"))
        return verifyResult
    }

    /**
     * Copies "<dir>/plugin.json" into the "config" entry of the storage id without ".weex". If the
     * file is absent, the previous config is left untouched, though the completion log is still
     * written.
     */
    fun loadPluginConfig(unzipDir: String?) {
        if (unzipDir.isNullOrEmpty()) return
        val config = File("$unzipDir/plugin.json")
        if (config.exists() && config.isFile) {
            val configTxt = config.readText()
            AppletStorage.create(resolveStorageId(appId).replace(".weex", ""))
                .remove("config")
            AppletStorage.create(resolveStorageId(appId).replace(".weex", ""))
                .put("config", configTxt)
        }
        EmitterFactory.forTag(getCustomTag()).info(JsonConverter.format("$appId >> 初始化Config信息完成"))
    }

    /**
     * Any status code other than 1 throws with the server's status text. Otherwise the custom
     * payload is returned after onDetailLoaded has seen it.
     */
    private suspend fun getMpDetailFromNetwork(isDebug: Boolean = false): ECAppletDetailEntity {
        val ec = ApiClientProvider.getClient()
        val body = JsonObject().apply {
            addProperty("appkey", appId)
            addProperty("editiontype", if (!isDebug) 1 else 0)
        }
        val detail = ec.getAppletDetail(body).let {
            if (it.status.code != 1) throw Exception(it.status.text)
            it.custom
        }
        onDetailLoaded?.invoke(detail)
        return detail
    }

    // 本地模式下存储id带 .local 后缀
    private fun resolveStorageId(id: String): String =
        if (localMode && !id.endsWith(".local")) "$id.local" else id

    /**
     * Only unknown-host and security failures become localized messages. Every other throwable is
     * returned unchanged.
     */
    private fun translateError(e: Throwable): Throwable = when (e) {
        is UnknownHostException -> Exception(AppContext.get().getString(R.string.ec_error_network_failed))
        is GeneralSecurityException -> Exception(AppContext.get().getString(R.string.ec_error_security_exception))
        else -> e
    }

    private fun buildIndexUrl(
        config: ECConfigBean,
        isLocal: Boolean
    ): String {
        // 确认本地模式
        localMode = isLocal
        // 回调
        onConfigLoaded?.invoke(config)
        // 修正本地模式id
        if (appId.contains(".local") || pageUrl?.contains("$appId.local") == true) { // 标记为本地小程序
            // A ".local" id or page URL marks a local applet. The suffix is stripped from appId so
            // that base paths use the plain id.
            localMode = true
            appId = appId.replace(".local", "")
            pageUrl = pageUrl?.replace("$appId.local", appId)
        }
        if (pageUrl != null && pageUrl!!.startsWith("file://")) { // file协议直接返回
            EmitterFactory.forTag(getCustomTag()).info(JsonConverter.format("file协议地址, 直接执行加载: $pageUrl"))
            return pageUrl!!
        }
        val indexName = config.indexURL
        // h5协议检测子路径
        if (!pageUrl.isNullOrEmpty() && pageUrl!!.startsWith("h5://$appId")) {
            val aPath = pageUrl!!.replace("h5://$appId", "")
            if (aPath.contains(".html")) { // 标准地址
                val transformUrl = pageUrl!!.replace("h5://", "file://${EnvironmentConfig.config.baseUrl}")
                    .replaceFirst(appId, buildBasePath(appId, localMode, config.version))
                val targetHtml = File(transformUrl.substringBefore(".html") + ".html")
                if (targetHtml.exists()) {
                    EmitterFactory.forTag(getCustomTag()).info(JsonConverter.format("协议地址有锚点路径, 直接作为地址覆盖: $transformUrl"))
                    return transformUrl
                } else {
                    EmitterFactory.forTag(getCustomTag())
                        .info(JsonConverter.format("协议地址有锚点路径, 但文件未找到: ${targetHtml.path}"))
                }
                val targetUrl = if (aPath.substringBefore(".html").substringBeforeLast("/").isNotEmpty()) {
                    EmitterFactory.forTag(getCustomTag()).info(JsonConverter.format("存在indexURL子路径, 整体替换"))
                    "file://${EnvironmentConfig.config.baseUrl}${buildBasePath(appId, isLocal, config.version)}${aPath}"
                } else {
                    if (!indexName.isNullOrEmpty() && indexName.startsWith("h5://") && indexName.contains(".html")) {
                        EmitterFactory.forTag(getCustomTag()).info(JsonConverter.format("存在indexURL子路径, 部分替换"))
                        indexName.replace(
                            Regex("h5://(.*?)/"),
                            "file://${EnvironmentConfig.config.baseUrl}${buildBasePath(appId, isLocal, config.version)}/"
                        ).substringBeforeLast(".html").substringBeforeLast("/") + aPath
                    } else {
                        // With no directory in aPath and no usable h5 indexURL, the target cannot
                        // be resolved.
                        throw IllegalArgumentException(AppContext.get().getString(R.string.ec_error_file_not_exists))
                    }
                }
                EmitterFactory.forTag(getCustomTag()).info(JsonConverter.format("存在indexURL子路径, 替换锚点为子路径: $targetUrl"))
                return targetUrl
            }
        }
        EmitterFactory.forTag(getCustomTag())
            .info(JsonConverter.format("协议地址没有子路径, 开始解析indexURL: $indexName"))
        if (!indexName.isNullOrEmpty() && indexName.startsWith("h5://") && indexName.contains(".html")) {
            val replaceUrl = indexName.replace(
                Regex("h5://(.*?)/"),
                "file://${EnvironmentConfig.config.baseUrl}${buildBasePath(appId, isLocal, config.version)}/"
            ).let { appendQueryParams(it) }
            EmitterFactory.forTag(getCustomTag()).info(JsonConverter.format("存在indexURL子路径, 正则替换为: $replaceUrl"))
            return replaceUrl
        } else {
            val configStr = buildBasePath(appId, localMode, config.version).replace(".weex", "")
            if (configStr.startsWith("/"))
                configStr.substring(1)
            val finalUrl = appendQueryParams(
                "file://${EnvironmentConfig.config.baseUrl}$configStr/${
                    if (isWeexApp()) "index.js"
                    else "index.html"
                }"
            )
            EmitterFactory.forTag(getCustomTag()).info(JsonConverter.format("indexURL为空,使用默认index: $finalUrl"))
            return finalUrl
        }
    }

    /**
     * Example: ("demo", false, "1.2") gives "demo/1.2", while a local launch or an empty version
     * gives "demo/local".
     */
    private fun buildBasePath(id: String, isLocal: Boolean, version: String?): String =
        if (!isLocal && !version.isNullOrEmpty()) "$id/$version"
        else "$id/local"

    private fun appendQueryParams(url: String): String {
        val query = pageUrl?.takeIf { it.contains("?") }?.let { it.substringAfter("?") } ?: ""
        return if (query.isEmpty()) url else {
            if (url.contains("?")) "$url&$query"
            else "$url?$query"
        }
    }

    companion object {
        private var cachedRestUrl = ""
        private var cachedPlatformUrl = ""

        val platformUrl: String
            get() = cachedPlatformUrl

        /** The OAuth client id (the app key) that app-centre requests carry in the "clientid" header. */
        val clientId: String?
            get() = PrefsStore.getString("oauth-client-id")

        /**
         * Uses the cached value when it is non-empty, otherwise the provider from ServiceLocator,
         * and appends "/" when the result lacks one. A value ending in "api" becomes "api/", and
         * null or empty stays as is.
         */
        val platformRestUrl: String?
            get() = (
                    if (cachedRestUrl.isNullOrEmpty())
                        ServiceLocator.get(IECInternalCommonInfoProvider::class.java)?.platformRestUrl
                    else cachedRestUrl
                    )?.let {
                    if (it.isNotEmpty() && !it.endsWith("/")) "${it}/"
                    else it
                }
    }
}
