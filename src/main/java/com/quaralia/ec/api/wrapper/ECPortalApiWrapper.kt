/*
 * Routes the single method portalSelectResult to ECPortalApi under the API name "portal" at level
 * 1, building that api once through PortalApiFactory on first use. Before it forwards anything,
 * invoke checks that the argument carries a non-empty string portal. It then passes the argument,
 * the reply callback next and the injected lifecycleOwner. injectLifecycleOwner must therefore
 * have run before the call, or reading the lateinit field throws.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.workplatform.api.ECPortalApi
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import androidx.lifecycle.LifecycleOwner as LifecycleHost
import unnamed.MessageFactory

/**
 * 文件名：ECPortalApiWrapper.kt
 * 描述：Portal
 */
@Keep
class ECPortalApiWrapper : JsApiBridge<LifecycleHost> {

    // 注入的lifecycleOwner对象
    lateinit var lifecycleOwner: LifecycleHost
    override fun injectLifecycleOwner(l: LifecycleHost) {
        this.lifecycleOwner = l
    }

    override fun provideApiName() = "portal"

    override fun provideApiLevel() = 1

    // 懒加载初始化api对象
    val api by lazy(PortalApiFactory.instance)

    override fun provideApi(): ECPortalApi = api


    override fun provideMethodNames() =
        arrayListOf(
            "portalSelectResult"
        )

    /**
     * All three list methods return a new empty set for every name.
     */
    override fun provideCheckListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "portalSelectResult" -> hashSetOf()
            else -> hashSetOf()
        }
    }

    override fun provideWhiteListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "portalSelectResult" -> hashSetOf()
            else -> hashSetOf()
        }
    }

    override fun provideBlackListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "portalSelectResult" -> hashSetOf()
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
        // Null or empty names, and any name other than portalSelectResult, return without calling
        // next.
        if (methodName == null || methodName.isEmpty()) {
            return
        }
        when (methodName) {
            "portalSelectResult" -> {
                try {
                    // Example: {"portal":"x"} passes, while {}, {"portal":null} and {"portal":""}
                    // get the required-param error. An object value, whose asString throws, is
                    // caught below.
                    if ((argument?.get("portal")?.isJsonNull ?: true) || argument?.get("portal")?.asString.isNullOrEmpty()) {
                        next?.invoke(MessageFactory.errorResponse("required string param: portal"))
                        return
                    }
                } catch (e: Exception) {
                    next?.invoke(MessageFactory.errorResponse(e.toString()))
                    return
                }
                api.portalSelectResult(lifecycleOwner, argument, next)
            }
        }
    }
}
