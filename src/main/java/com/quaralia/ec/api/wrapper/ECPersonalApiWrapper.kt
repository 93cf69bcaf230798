/*
 * Routes calls named by a string to ECPersonalApi under the API name "personal" at level 1. invoke
 * matches the method name against nine fixed names and passes the JSON argument and the reply
 * callback next to the api method of the same name. PersonalApiFactory builds the api object once,
 * on first use. checkAppUpdate and jumpPrivacy also take the injected lifecycleOwner, so
 * injectLifecycleOwner has to run before either is dispatched.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.workplatform.api.ECPersonalApi
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import androidx.lifecycle.LifecycleOwner as LifecycleHost
import unnamed.MessageFactory

/**
 * 文件名：ECPersonalApiWrapper.kt
 * 描述：Personal
 */
@Keep
class ECPersonalApiWrapper : JsApiBridge<LifecycleHost> {

    // 注入的lifecycleOwner对象
    lateinit var lifecycleOwner: LifecycleHost
    /**
     * Until this runs, reading the lateinit lifecycleOwner throws
     * UninitializedPropertyAccessException, and dispatching checkAppUpdate or jumpPrivacy does
     * exactly that.
     */
    override fun injectLifecycleOwner(l: LifecycleHost) {
        this.lifecycleOwner = l
    }

    override fun provideApiName() = "personal"

    override fun provideApiLevel() = 1

    // 懒加载初始化api对象
    val api by lazy(PersonalApiFactory.instance)

    /**
     * PersonalApiFactory.instance is itself the () -> ECPersonalApi initializer, so the first read
     * of api creates one ECPersonalApi and every later read returns that same object.
     */
    override fun provideApi(): ECPersonalApi = api


    /**
     * Keep this list in step with invoke: its when has no else, so a name listed here without a
     * branch there returns without any reply.
     */
    override fun provideMethodNames() =
        arrayListOf(
            "providePersonalInfo", "changeMessageNotificationOn", "clearCache", "changeLanguage", "checkAppUpdate", "jumpPrivacy", "logout", "changeRole", "cancel"
        )

    /**
     * Every branch, else included, builds a new empty set, so no method has check entries; the
     * white and black lists below follow the same pattern.
     */
    override fun provideCheckListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "providePersonalInfo" -> hashSetOf()
            "changeMessageNotificationOn" -> hashSetOf()
            "clearCache" -> hashSetOf()
            "changeLanguage" -> hashSetOf()
            "checkAppUpdate" -> hashSetOf()
            "jumpPrivacy" -> hashSetOf()
            "logout" -> hashSetOf()
            "changeRole" -> hashSetOf()
            "cancel" -> hashSetOf()
            else -> hashSetOf()
        }
    }

    override fun provideWhiteListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "providePersonalInfo" -> hashSetOf()
            "changeMessageNotificationOn" -> hashSetOf()
            "clearCache" -> hashSetOf()
            "changeLanguage" -> hashSetOf()
            "checkAppUpdate" -> hashSetOf()
            "jumpPrivacy" -> hashSetOf()
            "logout" -> hashSetOf()
            "changeRole" -> hashSetOf()
            "cancel" -> hashSetOf()
            else -> hashSetOf()
        }
    }

    override fun provideBlackListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "providePersonalInfo" -> hashSetOf()
            "changeMessageNotificationOn" -> hashSetOf()
            "clearCache" -> hashSetOf()
            "changeLanguage" -> hashSetOf()
            "checkAppUpdate" -> hashSetOf()
            "jumpPrivacy" -> hashSetOf()
            "logout" -> hashSetOf()
            "changeRole" -> hashSetOf()
            "cancel" -> hashSetOf()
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
        // A null or empty name returns before any dispatch and never calls next, so the caller
        // gets no reply.
        if (methodName == null || methodName.isEmpty()) {
            return
        }
        when (methodName) {
            "providePersonalInfo" -> api.providePersonalInfo(argument, next)
            "changeMessageNotificationOn" -> api.changeMessageNotificationOn(argument, next)
            "clearCache" -> api.clearCache(argument, next)
            "changeLanguage" -> api.changeLanguage(argument, next)
            "checkAppUpdate" -> api.checkAppUpdate(lifecycleOwner, argument, next)
            "jumpPrivacy" -> {
                try {
                    // Rejects a null argument, a missing or JSON-null type and an empty string: {}
                    // and {"type":""} both get this error. For an object value, asString throws,
                    // and the catch below turns that into an error reply.
                    if ((argument?.get("type")?.isJsonNull ?: true) || argument?.get("type")?.asString.isNullOrEmpty()) {
                        next?.invoke(MessageFactory.errorResponse("required string param: type"))
                        return
                    }
                } catch (e: Exception) {
                    next?.invoke(MessageFactory.errorResponse(e.toString()))
                    return
                }
                // Reached only once type is a non-empty string.
                api.jumpPrivacy(lifecycleOwner, argument, next)
            }
            "logout" -> api.logout(argument, next)
            "changeRole" -> api.changeRole(argument, next)
            "cancel" -> api.cancel(argument, next)
        }
    }
}
