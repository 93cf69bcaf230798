/*
 * Routes seven methods named by a string to ECToolApi under the API name "wplutil" at level 0,
 * creating the api once on first use through ToolApiFactory. invoke forwards the JSON argument and
 * the reply callback next to the api method of the same name. bannerToast, showNotice and
 * enableShotScreen also get the injected lifecycleOwner, so injectLifecycleOwner must come first.
 * Of those three, bannerToast and enableShotScreen first require a non-empty string type.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.workplatform.api.ECToolApi
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import androidx.lifecycle.LifecycleOwner as LifecycleHost
import unnamed.MessageFactory

/**
 * 文件名：ECToolApiWrapper.kt
 * 描述：Tool
 */
@Keep
class ECToolApiWrapper : JsApiBridge<LifecycleHost> {

    // 注入的lifecycleOwner对象
    lateinit var lifecycleOwner: LifecycleHost
    /**
     * Reading lifecycleOwner before this runs throws UninitializedPropertyAccessException, and
     * dispatching bannerToast, showNotice or enableShotScreen does exactly that.
     */
    override fun injectLifecycleOwner(l: LifecycleHost) {
        this.lifecycleOwner = l
    }

    override fun provideApiName() = "wplutil"

    override fun provideApiLevel() = 0

    // 懒加载初始化api对象
    val api by lazy(ToolApiFactory.instance)

    /**
     * ToolApiFactory.instance serves as the lazy initializer, so one ECToolApi is created on the
     * first read of api and reused after that.
     */
    override fun provideApi(): ECToolApi = api


    /**
     * invoke's when has no else, so a name listed here needs a matching branch there, or calls to
     * it return with no reply.
     */
    override fun provideMethodNames() =
        arrayListOf(
            "getAppParams", "getLanguageType", "getAppInfo", "bannerToast", "showNotice", "enableShotScreen", "cleanCookie"
        )

    /**
     * Each branch and the else build a fresh empty set. The white and black lists below do the
     * same, so no method has entries in any of them.
     */
    override fun provideCheckListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "getAppParams" -> hashSetOf()
            "getLanguageType" -> hashSetOf()
            "getAppInfo" -> hashSetOf()
            "bannerToast" -> hashSetOf()
            "showNotice" -> hashSetOf()
            "enableShotScreen" -> hashSetOf()
            "cleanCookie" -> hashSetOf()
            else -> hashSetOf()
        }
    }

    override fun provideWhiteListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "getAppParams" -> hashSetOf()
            "getLanguageType" -> hashSetOf()
            "getAppInfo" -> hashSetOf()
            "bannerToast" -> hashSetOf()
            "showNotice" -> hashSetOf()
            "enableShotScreen" -> hashSetOf()
            "cleanCookie" -> hashSetOf()
            else -> hashSetOf()
        }
    }

    override fun provideBlackListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "getAppParams" -> hashSetOf()
            "getLanguageType" -> hashSetOf()
            "getAppInfo" -> hashSetOf()
            "bannerToast" -> hashSetOf()
            "showNotice" -> hashSetOf()
            "enableShotScreen" -> hashSetOf()
            "cleanCookie" -> hashSetOf()
            else -> hashSetOf()
        }
    }

    override fun invoke(
        apiName: String?,
        methodName: String?,
        argument: JsonObject?,
        next: ((JsonObject?) -> Unit)?,
        callbacks: HashMap<String, (JsonObject) -> Unit>?
    ) {
        // Null or empty names return before dispatch without calling next.
        if (methodName == null || methodName.isEmpty()) {
            return
        }
        when (methodName) {
            "getAppParams" -> api.getAppParams(argument, next)
            "getLanguageType" -> api.getLanguageType(argument, next)
            "getAppInfo" -> api.getAppInfo(argument, next)
            "bannerToast" -> {
                try {
                    // {} or {"type":""} get the required-param error. A JSON object as type makes
                    // asString throw, and the catch sends the exception text instead.
                    if ((argument?.get("type")?.isJsonNull ?: true) || argument?.get("type")?.asString.isNullOrEmpty()) {
                        next?.invoke(MessageFactory.errorResponse("required string param: type"))
                        return
                    }
                } catch (e: Exception) {
                    next?.invoke(MessageFactory.errorResponse(e.toString()))
                    return
                }
                api.bannerToast(lifecycleOwner, argument, next)
            }
            "showNotice" -> api.showNotice(lifecycleOwner, argument, next)
            "enableShotScreen" -> {
                // Same type check as bannerToast; the api call runs only when it passes.
                try {
                    if ((argument?.get("type")?.isJsonNull ?: true) || argument?.get("type")?.asString.isNullOrEmpty()) {
                        next?.invoke(MessageFactory.errorResponse("required string param: type"))
                        return
                    }
                } catch (e: Exception) {
                    next?.invoke(MessageFactory.errorResponse(e.toString()))
                    return
                }
                api.enableShotScreen(lifecycleOwner, argument, next)
            }
            "cleanCookie" -> api.cleanCookie(argument, next)
        }
    }
}
