/*
 * Resolves the file URL from which a Weex card applet is loaded, then hands it to the caller's
 * callback. It takes one of three routes: a local plugin config, a cached config checked against
 * the network, or a network fetch that downloads, verifies, unzips and copies the package.
 * cardLaunch runs the chosen route inside a flow and reports each emitted URL, while errors it
 * does not handle go to onFailure. The callbacks are read while the flow runs, so the chained
 * setters must be called before cardLaunch. isLocal, appId and pageUrl are mutable shared state:
 * isLocal picks the storage bucket suffix and the version-directory layout, and resolveIndexUrl
 * rewrites all three.
 */
package unnamed

import com.quaralia.ec.R
import com.quaralia.ec.core.launcher.domain.ECConfigBean
import com.quaralia.ec.network.domain.ECAppletCardDetailEntity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.UnknownHostException
import java.security.GeneralSecurityException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/**
 * 加载阶段的生命周期
 * */
class WeexCardLauncher(
    private val scope: CoroutineScope,
    var appId: String,
    private var pageUrl: String? = null,
    val urlMapper: ((String) -> String)?,
) {

    //本地开关
    var isLocal = false

    //各种回调
    private var onConfig: ((ECConfigBean) -> Unit)? = null//解析加载地址时回调Config
    private var onDetail: ((ECAppletCardDetailEntity) -> Unit)? = null//请求卡片详情后回调
    private var onSuccess: ((ProgressInfo) -> Unit)? = null//下载进度
    private var onError: ((ProgressInfo) -> Unit)? = null//解压进度
    /**
     * Receives only errors that escape the flow in cardLaunch, after toReadableError has mapped
     * them.
     */
    private var onFailure: ((Throwable) -> Unit)? = null

    //上层调用
    fun cardLaunch(local: Boolean = false, callback: ((String) -> Unit)?) {
        // The flow body runs on Dispatchers.IO through flowOn, but catch and collect run in the
        // context of scope, so callback and onFailure fire on whatever dispatcher scope uses.
        scope.launch {
            //消除了回调函数的嵌套
            flow {
                //传递本地开关, 用来控制沙盒存储的BucketId
                if (local) {
                    // Set before the storage lookup so appendLocalSuffix reads the ".local"
                    // bucket. It is not reset to false here; only resolveIndexUrl overwrites it
                    // later.
                    isLocal = true
                }

                //全局逻辑:
                //1. 获得缓存的config
                val configStr = AppletStorage.create(appendLocalSuffix(appId)).get("config")
                //2. 取缓存的config来解析IndexURL
                if (local) {
                    // The local route emits exactly one URL and never touches the network.
                    emit(logicLocalPlugin(configStr))
                } else if (configStr.isNotEmpty()) {
                    //3. 缓存不为空, 执行直接回调callback逻辑:
                    logicIfCacheConfigExist(this, configStr)
                } else {
                    //4. 缓存为空, 执行请求网络, 获得网络下载地址, 解析IndexURL
                    logicIfCacheConfigNotExist(this)
                }
            }.flowOn(Dispatchers.IO).catch { throwable ->
                throwable.printStackTrace()
                // An exception ends the flow, so callback is not called after it. A URL emitted
                // before the failure has already reached callback.
                onFailure?.invoke(toReadableError(throwable))
            }.collect { url ->
                callback?.invoke(url)
            }
        }
    }

    //网络和安全异常转换为可读的提示
    private fun toReadableError(throwable: Throwable): Throwable {
        // Example: a DNS failure raises UnknownHostException and becomes a plain Exception
        // carrying the localized network message, so the original stack is not kept. Any other
        // type passes through unchanged.
        return when (throwable) {
            is UnknownHostException -> Exception(AppContext.context.getString(R.string.ec_error_network_failed))

            is GeneralSecurityException -> Exception(AppContext.context.getString(R.string.ec_error_security_exception))

            else -> throwable
        }
    }

    //缓存的config情况下
    //1. 实时更新 - 判断本地缓存中config的版本是否等于网络的版本
    //①. 相等 - 直接使用缓存解析indexURL
    //②. 不相等 - 执行solveCardActionsFromInitConfigs()
    //2. 静默更新 - 先使用缓存, 版本不一致时静默执行solveCardActionsFromInitConfigs()
    private suspend fun logicIfCacheConfigExist(
        collectScope: FlowCollector<String>,
        fetchConfig: String
    ) {
        //1. 缓存不为空
        EmitterFactory.tag("EC_WeexLauncher")
            .info(JsonConverter.format("$appId >> 非本地小程序-本地存在缓存"))
        // 直接反序列化缓存的config给出的url加载
        val entity = Gson().fromJson(fetchConfig, ECConfigBean::class.java)
        //判断更新类型是实时更新
        if (entity.updateType == "realtime") {
            // Realtime mode asks the network before showing anything, so the first emit waits for
            // the request.
            EmitterFactory.tag("EC_WeexLauncher")
                .info(JsonConverter.format("$appId >> 实时更新"))
            try {
                //如果网络请求不报错, 说明能够获得网络参数
                val networkCardMpDetailEntity = getCardMpDetailFromNetwork()
                //对比网络获得的参数版本与本地的版本
                if (entity.version.isNullOrEmpty() || entity.version != networkCardMpDetailEntity.version) {
                    // A missing cached version, or one that differs from the network version,
                    // leads to a full download, with progress callbacks enabled and the URL
                    // emitted at the end.
                    solveCardActionsFromInitConfigs(
                        collectScope,
                        networkCardMpDetailEntity,
                        false
                    )
                } else {
                    // The versions are equal, so the cached config is used without downloading.
                    val indexURL = resolveIndexUrl(entity, false)
                    collectScope.emit(indexURL)
                }
            } catch (e: Exception) {
                // The request, the download, the hash check and the unzip can all fail here. Every
                // Exception lands in this block and falls back to the cached config, so the user
                // still gets a URL.
                EmitterFactory.tag("EC_WeexLauncher")
                    .warn(JsonConverter.format("$appId >> 卡片小程序-有缓存但无网络, 加载缓存"))
                e.printStackTrace()
                val indexURL = resolveIndexUrl(entity, false)
                collectScope.emit(indexURL)
            }
        } else {
            //缓存的config的情况下, 先返回提取url打开页面, 然后请求网络检查更新
            EmitterFactory.tag("EC_WeexLauncher").info(JsonConverter.format("$appId >> 静默更新"))
            //立即提取indexURL, 首次使用缓存
            val indexURL = resolveIndexUrl(entity, false)
            // Emitted before the network check, so the page opens on the cached version at once.
            collectScope.emit(indexURL)
            try {
                val networkCardMpDetailEntity = getCardMpDetailFromNetwork()

                EmitterFactory.tag("EC_Weex")
                    .debug(JsonConverter.format("network result: $networkCardMpDetailEntity"))
                // The silent path passes true, which suppresses progress callbacks and the second
                // emit. The new files only take effect on a later launch.
                if (entity.version.isNullOrEmpty() || networkCardMpDetailEntity.version != entity.version) {
                    EmitterFactory.tag("EC_WeexLauncher")
                        .info(JsonConverter.format("$appId >> 上屏后检测版本不一致"))
                    //版本不一致时静默更新
                    solveCardActionsFromInitConfigs(
                        collectScope,
                        networkCardMpDetailEntity,
                        true
                    )
                }
            } catch (e: Exception) {
                // Failures during a silent update are only logged at debug level, and the flow
                // completes normally.
                EmitterFactory.tag("EC_WeexLauncher").debug(JsonConverter.format(e))
            }
        }
    }

    //缓存的config情况下
    //2. 缓存为空 - 直接执行请求网络, 再执行solveCardActionsFromInitConfigs()
    //这里不处理异常, 交给上层的catch处理.
    private suspend fun logicIfCacheConfigNotExist(collectScope: FlowCollector<String>) {
        // There is no try block on this route, so a network error, a non-1 status or a hash
        // mismatch reaches onFailure through the catch in cardLaunch.
        EmitterFactory.tag("EC_WeexLauncher").info(JsonConverter.format("$appId >> 非本地小程序-本地没有缓存"))
        val networkCardMpDetailEntity = getCardMpDetailFromNetwork()
        solveCardActionsFromInitConfigs(collectScope, networkCardMpDetailEntity, false)
    }

    //本地小程序方式
    private suspend fun logicLocalPlugin(configStr: String): String {
        EmitterFactory.tag("EC_WeexLauncher")
            .info(JsonConverter.format("$appId >> 本地小程序逻辑"))
        // plugin.json is read only when no config is cached yet. Example: appId "demo.local" gives
        // baseDir + "demo" + "/local".
        if (configStr.isEmpty()) {
            val path =
                EnvironmentConfig.current.baseDir + appId.replace(".local", "")
                    .replace(".weex", "") + "/" + "local"
            //手动读取文件到AppletStorage中配置, 用来动态替换url
            readPluginConfig(path)
        }
        val localConfig =
            AppletStorage.create(appendLocalSuffix(appId))
                .get("config")
        // Gson returns null for empty input, so a missing config is reported by the elvis throw
        // below with a localized message.
        val configBean = Gson().fromJson(localConfig, ECConfigBean::class.java)
        //配置为空时抛出异常
        configBean
            ?: throw IllegalArgumentException(AppContext.context.getString(R.string.ec_error_empty_config))
        // Passing true makes buildVersionPath use the bare appId, without a version folder.
        return resolveIndexUrl(configBean, true)
    }

    //解析最终的加载地址, 处理H5的逻辑占位路径
    private fun resolveIndexUrl(configEntity: ECConfigBean, forceLocal: Boolean): String {
        // Overwritten on every call, which changes the bucket that later appendLocalSuffix calls
        // use.
        isLocal = forceLocal
        //全局回调给实现层
        onConfig?.invoke(configEntity)
        //appId或pageUrl带.local时按本地处理, 并去掉.local后缀
        if (appId.contains(".local") || pageUrl?.contains(appId + ".local") == true) {
            // appId stays stripped of ".local" for the rest of this instance's life, so later
            // storage lookups use the stripped name.
            isLocal = true
            appId = appId.replace(".local", "")
            pageUrl = pageUrl?.replace(appId + ".local", appId)
        }
        // ①. pageURL存在且有带锚点的情况时候可以直接使用
        if (!pageUrl.isNullOrEmpty() && pageUrl!!.startsWith("h5://$appId") && pageUrl!!.replace(
                "h5://$appId", ""
            ).contains(".html")
        ) {
            //最终挂靠二级域名的路径, 有可能是包含了锚点的目录位置 h5://demo/a.html#/
            var directPath = pageUrl!!.replace("h5://", "file://" + EnvironmentConfig.current.baseDir)
                .replaceFirst(appId, buildVersionPath(appId, isLocal, configEntity.version))
            EmitterFactory.tag("EC_WeexLauncher")
                .info(JsonConverter.format("协议地址有锚点路径, 直接作为地址覆盖: $directPath"))
            return directPath
        }
        // pageURL不存在或者不带锚点
        // ②. 使用配置文件中的indexURL
        val configIndexURL = configEntity.indexURL
        EmitterFactory.tag("EC_WeexLauncher")
            .info(JsonConverter.format("协议地址没有子路径, 开始解析indexURL: $configIndexURL"))
        //配置文件中存在, 字面不等于null, 取出首指定目录位置
        if (!configIndexURL.isNullOrEmpty() && configIndexURL.startsWith("h5://") && configIndexURL.contains(
                ".html"
            )
        ) {
            val possiblyPageHome =
                configIndexURL.replace(
                    Regex("""h5://(.*?)/"""),
                    "file://" + EnvironmentConfig.current.baseDir + buildVersionPath(
                        appId,
                        forceLocal,
                        configEntity.version
                    ) + "/"
                )
            EmitterFactory.tag("EC_WeexLauncher")
                .info(JsonConverter.format("存在indexURL子路径, 正则替换为: $possiblyPageHome"))
            return possiblyPageHome
        } else {
            //③. 配置文件中不存在配置默认路径都指向index.js
            val possiblyHome = "file://" + EnvironmentConfig.current.baseDir + "/" + buildVersionPath(
                appId,
                isLocal,
                configEntity.version
            ) + "/index.js"
            EmitterFactory.tag("EC_WeexLauncher")
                .info(JsonConverter.format("indexURL为空,使用默认index.js: $possiblyHome"))
            return possiblyHome
        }
    }

    //请求卡片详情
    private suspend fun getCardMpDetailFromNetwork(): ECAppletCardDetailEntity {
        val service = ApiClientProvider.getClient()
        // The request body carries appkey set to appId and editiontype set to "1".
        val result = service.getCardDetail(JsonObject().apply {
            addProperty("appkey", appId)
            addProperty("editiontype", "1")
        })
        // Any status code other than 1 throws with the server's status text, which the callers
        // treat like a network failure.
        if (result.status.code != 1) {
            throw Exception(result.status.text)
        }
        // onDetail fires on the IO dispatcher before the entity is returned to the caller.
        return result.custom.apply {
            //回调卡片详情
            onDetail?.invoke(this)
        }
    }

    /**
     * Each setter returns this so calls can be chained before cardLaunch.
     */
    fun setOnDetail(block: (ECAppletCardDetailEntity) -> Unit): WeexCardLauncher {
        this.onDetail = block
        return this
    }

    fun setOnSuccess(block: (ProgressInfo) -> Unit): WeexCardLauncher {
        this.onSuccess = block
        return this
    }

    fun setOnError(block: (ProgressInfo) -> Unit): WeexCardLauncher {
        this.onError = block
        return this
    }

    fun setOnFailure(block: (Throwable) -> Unit): WeexCardLauncher {
        this.onFailure = block
        return this
    }

    fun setOnConfig(block: (ECConfigBean) -> Unit): WeexCardLauncher {
        this.onConfig = block
        return this
    }

    private suspend fun readPluginConfig(file: String?) {
        if (file.isNullOrEmpty()) {
            return
        }
        // The config is written only when plugin.json exists as a regular file. Otherwise the
        // stored config is left as it was, yet the completion line below is still logged.
        val configFile = File("$file/plugin.json")
        if (configFile.exists() && configFile.isFile) {
            //无损导入plugin.json数据为config数据
            val configText = configFile.readText()
            // remove followed by put replaces the stored config in the bucket that isLocal selects
            // at this moment.
            AppletStorage.create(appendLocalSuffix(appId)).remove("config")
            AppletStorage.create(appendLocalSuffix(appId)).put("config", configText)
        }
        EmitterFactory.tag("EC_WeexLauncher")
            .info(JsonConverter.format("$appId >> 初始化Config信息完成"))
    }

    private fun verifyPackageHash(originalHash: String?): Boolean {
        EmitterFactory.tag("EC_WeexLauncher").info(JsonConverter.format("$appId >> 开始校验hash"))
        // A null or empty expected hash, or a missing zip at storageRoot/appId.zip, yields false.
        // The caller then throws.
        val hashResult = if (!originalHash.isNullOrEmpty()) {
            val filePath = "${EnvironmentConfig.current.storageRoot}/$appId.zip"
            val zipFile = File(filePath)
            if (zipFile.exists() && zipFile.isFile) {
                originalHash == CryptoUtil.fileHash(zipFile)
            } else {
                false
            }
        } else {
            false
        }
        EmitterFactory.tag("EC_WeexLauncher")
            .info(JsonConverter.format("$appId >> hash校验${if (hashResult) "" else "未"}通过"))
        return hashResult
    }

    /**
     * The order matters. The detail is saved first, then the zip is downloaded and its hash
     * checked. After unzipping, plugin.json is imported, the package is copied into a folder named
     * after the stored config version, the URL is emitted unless the update is silent, and the
     * temporary directory is deleted.
     */
    private suspend fun solveCardActionsFromInitConfigs(
        collectScope: FlowCollector<String>,
        networkCardMpDetailEntity: ECAppletCardDetailEntity,
        outOfSightOnly: Boolean
    ) {
        EmitterFactory.tag("EC_WeexLauncher")
            .info(JsonConverter.format("$appId >> ${if (outOfSightOnly) "静默更新逻辑" else "实时更新逻辑"}"))
        //卡片详情参数写入缓存
        saveCardDetail(networkCardMpDetailEntity)
        //下载解压覆盖, 通知界面
        val newFile = ECDownloader.downloadToCustomPath(
            url = networkCardMpDetailEntity.downloadurl,
            fileName = appId + ".zip",
            dirPath = EnvironmentConfig.current.storageRoot
        ) { progress ->
            if (!outOfSightOnly) {
                // Download progress goes to onSuccess, and only for non-silent updates.
                onSuccess?.invoke(progress)
            }
        }
        // A mismatch aborts before unzipping, so a corrupt package never replaces the installed
        // files.
        if (!verifyPackageHash(networkCardMpDetailEntity.md5)) {
            throw Exception(AppContext.context.getString(R.string.ec_error_applet_resource_not_correct))
        }
        val unzipFile = ZipExtractor.unzip(newFile, appId) { progress ->
            if (!outOfSightOnly) {
                // Unzip progress goes to onError, and only for non-silent updates.
                onError?.invoke(progress)
            }
        }
        //手动读取文件到AppletStorage中配置, 用来动态替换url
        readPluginConfig(unzipFile)
        //先拿缓存的版本号, 标记拷贝的目录版本
        val oldConfigInCache =
            AppletStorage.create(appendLocalSuffix(appId)).get("config")
        // The config is read after readPluginConfig, so when the package carries a plugin.json
        // this already holds its new version.
        val oldConfig = Gson().fromJson(oldConfigInCache, ECConfigBean::class.java)
        //拷贝到沙盒目录下并准备读取数据
        val formatResPath =
            EnvironmentConfig.current.baseDir + buildVersionPath(appId, false, oldConfig.version)
        // Example: appId "demo" with version "4" copies into baseDir + "demo/4".
        FileHelper.copyDirectory(unzipFile, formatResPath)
        if (!outOfSightOnly) {
            val indexURL = resolveIndexUrl(
                configEntity = oldConfig,
                forceLocal = false
            )
            collectScope.emit(indexURL)
        }
        //删除解压出的临时目录
        try {
            // A cleanup failure is only printed, and the URL already emitted stands.
            FileHelper.deleteRecursive(unzipFile)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private suspend fun saveCardDetail(entity: ECAppletCardDetailEntity?) {
        // A null entity writes nothing.
        entity ?: return
        EmitterFactory.tag("EC_WeexLauncher")
            .info(JsonConverter.format("$appId >> 初始化数据库写入平台参数"))
        entity.params?.apply {
            for (key in this.keySet()) {
                // Every param value is read as a string, or "" when it is absent. A non-null
                // urlMapper result replaces the value in place before the params are stored.
                val originValue = this.get(key)?.asString ?: ""
                urlMapper?.invoke(originValue)?.let { mapped -> //映射结果不为空时覆盖原值
                    this.addProperty(key, mapped)
                }
            }
            //添加@param{小程序Key} -> {Storage实例名}
            AppletStorage.create("${appId}_detail").replaceAll(this)
        }
        val detailString = Gson().toJson(entity)
        if (detailString.isNullOrEmpty()) {
            return
        }
        val detailJsonElement = JsonParser.parseString(detailString)
        if (detailJsonElement != null && detailJsonElement.isJsonPrimitive && detailJsonElement.isJsonObject) {
            val jsonObject = detailJsonElement.asJsonObject
            for (key in jsonObject.keySet()) {
                val value = jsonObject.get(key).asString
                AppletStorage.create(appendLocalSuffix(appId)).put(key, value)
            }
        }
    }

    /**
     * Example: "demo" becomes "demo.local" while isLocal is true, otherwise it is returned
     * unchanged.
     */
    private fun appendLocalSuffix(bucketId: String): String {
        return if (isLocal) "$bucketId.local" else bucketId
    }

    private fun buildVersionPath(
        formatBucketId: String,
        isLocal: Boolean,
        oldConfigVersion: String?
    ): String {
        // The isLocal parameter shadows the field. A local path is the bare id. Otherwise version
        // "1.2" gives "demo/1.2", and a null or empty version gives "demo".
        return if (isLocal) {
            formatBucketId
        } else {
            if (oldConfigVersion.isNullOrEmpty()) {
                formatBucketId
            } else {
                "${formatBucketId}/$oldConfigVersion"
            }
        }
    }
}
