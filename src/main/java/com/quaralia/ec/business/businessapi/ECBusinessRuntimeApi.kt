/*
 * Answers runtime queries from a page with one JSON result per call, mostly from the
 * ICommonInfoProvider looked up once per instance. Each method takes the owner, the request JSON
 * and an optional callback. It fills a fresh JsonObject and passes it to invokeWithJsonElement, or
 * answers with a fixed string. When the provider is absent, values are written as null, which Gson
 * stores as JSON null. platform and securityType fall back to string resources only when the
 * provider throws.
 */
package com.quaralia.ec.business.businessapi

import com.quaralia.core.util.reflect.ReflectUtil
import com.quaralia.core.util.reflect.ResManager
import com.quaralia.ec.api.ECAppletRuntimeApi
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import unnamed.AppContext
import unnamed.Constants
import unnamed.DialogHelper
import io.reactivex.disposables.CompositeDisposable
import androidx.annotation.Keep
import unnamed.Logger
import androidx.lifecycle.LifecycleOwner
import unnamed.ServiceLocator
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString
import unnamed.invokeWithNullResult

/**
 * 业务创建的ECAPI（运行时相关）
 */
@Keep
open class ECBusinessRuntimeApi: ECAppletRuntimeApi() {

    /**
     * Nullable lookup made at construction. Every use goes through a safe call, so a missing
     * provider yields null values or a "0" enable flag instead of an exception.
     */
    private val commonInfoProvider = ServiceLocator.get(ICommonInfoProvider::class.java)
    val compositeDisposable = CompositeDisposable()

    /**
     * 应用更新（已不再支持）
     */
    open fun checkUpdate(
        lifecycleOwner: LifecycleOwner,
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        callback?.invokeWithJsonString("no longer supported")
    }

    /**
     * 获取当前应用的appKey
     */
    open fun getAppKey(
        lifecycleOwner: LifecycleOwner,
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        callback?.let {
            val result = JsonObject()
            result.addProperty("appKey", commonInfoProvider?.getAppKey())
            callback.invokeWithJsonElement(result)
        }
    }

    /**
     * 获取当前应用的版本号
     */
    open fun getAppVersion(
        lifecycleOwner: LifecycleOwner,
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        callback?.let {
            val result = JsonObject()
            // The version name comes from the host app's context, not from the provider.
            result.addProperty("version", DialogHelper.getVersionName(AppContext.getContext()))
            callback.invokeWithJsonElement(result)
        }
    }

    /**
     * 获取当前EJS的版本号
     */
    open fun getEjsVersion(callback: ((JsonObject) -> Unit)?) {
        callback?.let {
            val result = JsonObject()
            // A fixed literal: the result never varies, and unlike the other methods this one
            // takes no owner or request JSON.
            result.addProperty("version", "4.2.3")
            callback.invokeWithJsonElement(result)
        }
    }

    /**
     * 获取平台接口地址
     */
    open fun getPlatformUrl(
        lifecycleOwner: LifecycleOwner,
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        callback?.let {
            val result = JsonObject()
            result.addProperty("platformUrl", commonInfoProvider?.getPlatformRestUrl())
            callback.invokeWithJsonElement(result)
        }
    }

    /**
     * 获取指定插件的版本号
     */
    open fun getPluginVersion(
        lifecycleOwner: LifecycleOwner,
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // Reads the camel-case "pluginName" key. A missing key, an empty name or a failed lookup
        // all give an empty version string.
        val pluginName = json?.get("pluginName")?.asString
        val version = if (!pluginName.isNullOrEmpty()) {
            // Reads VERSION_NAME reflectively from the plugin's BuildConfig class; e.g. pluginName
            // "map" looks up com.quaralia.map.BuildConfig. A null result becomes "".
            ReflectUtil.getField("com.quaralia.${pluginName}.BuildConfig", "VERSION_NAME") as String? ?: ""
        } else {
            ""
        }
        callback?.let {
            val result = JsonObject()
            result.addProperty("version", version)
            callback.invokeWithJsonElement(result)
        }
    }

    /**
     * 埋点上传（已不再支持）
     */
    open fun log(
        lifecycleOwner: LifecycleOwner,
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        callback?.invokeWithJsonString("no longer supported")
    }

    /**
     * 日志面板
     */
    open fun logPanel(
        lifecycleOwner: LifecycleOwner,
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        // The "text" value passes through Constants.JSON_CONVERTER before it is logged under the
        // tag ECH5Log.
        Logger.tag("ECH5Log").log(Constants.JSON_CONVERTER.convert(json?.get("text")?.asString))
        // Answers with a null result after logging, whatever the text was.
        callback?.invokeWithNullResult()
    }

    /**
     * 平台类型，获取失败时取资源中配置的默认值
     */
    open fun platform(
        lifecycleOwner: LifecycleOwner,
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        callback?.let {
            val result = JsonObject()
            try {
                // Both keys carry the same value. A null provider throws nothing, so both keys
                // become JSON null rather than taking the fallback.
                result.addProperty("platform", commonInfoProvider?.getPlatformType())
                result.addProperty("type", commonInfoProvider?.getPlatformType())
            } catch (e: Exception) {
                e.printStackTrace()
                // Fallback on any exception: the "platform" string resource when ResManager
                // returns a non-zero id, otherwise "0". Both keys are written again, which
                // replaces any value added before the throw.
                val defaultType = ResManager.getStringInt("platform").let {
                    if (it != 0) AppContext.getContext().getString(it) else "0"
                }
                result.addProperty("type", defaultType)
                result.addProperty("platform", defaultType)
            }
            callback.invokeWithJsonElement(result)
        }
    }

    /**
     * 检测插件的可用性
     */
    open fun pluginIsEnable(
        lifecycleOwner: LifecycleOwner,
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        callback?.let {
            val result = JsonObject()
            val pluginName = json?.get("pluginname")?.asString
            // Reads the lower-case "pluginname" key, unlike getPluginVersion. Only an explicit
            // true from the provider gives "1"; a null provider or false gives "0".
            if (commonInfoProvider?.pluginEnable(pluginName) == true) {
                result.addProperty("enable", "1")
            } else {
                result.addProperty("enable", "0")
            }
            callback.invokeWithJsonElement(result)
        }
    }

    /**
     * 安全加密方式
     */
    open fun securityType(
        lifecycleOwner: LifecycleOwner,
        json: JsonObject?,
        callback: ((JsonObject) -> Unit)?
    ) {
        callback?.let {
            val result = JsonObject()
            try {
                result.addProperty("type", commonInfoProvider?.getSecurityType())
            } catch (e: Exception) {
                e.printStackTrace()
                // Same fallback as platform: the "security_type" resource when its id is non-zero,
                // otherwise "0".
                val securityType = ResManager.getStringInt("security_type").let { id ->
                    if (id != 0) AppContext.getContext().getString(id) else "0"
                }
                result.addProperty("type", securityType)
            }
            callback.invokeWithJsonElement(result)
        }
    }

}
