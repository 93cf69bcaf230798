/*
 * Exposes eleven NQTCustomApi operations under the fixed name "nqt_custom" through the JsApiBridge
 * interface, routing each call to the api method whose name matches the incoming string. Every
 * routed call passes the injected lifecycleOwner with the raw params and callback, so
 * injectLifecycleOwner must run before invoke. The method list and the three per-method sets use
 * the same eleven names, and all three sets come back empty for every name. The api instance is
 * built on first use and reused after that.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep

import com.quaralia.workarea.project.ecapi.NQTCustomApi
import com.google.gson.JsonObject

import unnamed.JsApiBridge
import androidx.lifecycle.LifecycleOwner as LifecycleHost

@Keep
class NQTCustomApiWrapper : JsApiBridge<LifecycleHost> {
    
    /**
     * Being lateinit, reading it before injectLifecycleOwner throws
     * UninitializedPropertyAccessException, and every branch of invoke reads it; a later injection
     * replaces the host for all following calls.
     */
    lateinit var lifecycleOwner: LifecycleHost
    /**
     * Built on the first access from provideApi or invoke and kept for this wrapper's lifetime;
     * Kotlin's default lazy is synchronized, so concurrent first calls still create only one
     * instance.
     */
    val api: NQTCustomApi by lazy { NQTCustomApi() }

    override fun injectLifecycleOwner(owner: LifecycleHost) {
        this.lifecycleOwner = owner
    }

    override fun provideApi(): NQTCustomApi {
        return api
    }

    override fun provideApiName(): String {
        // A constant string returned to the caller, not derived from the api class name.
        return "nqt_custom"
    }

    override fun provideApiLevel(): Int {
        return 0
    }

    /**
     * A new mutable list is built on each call, so a caller that changes it does not affect later
     * calls; entries must match the string keys in invoke exactly, including the spelling
     * "swichTab".
     */
    override fun provideMethodNames(): ArrayList<String> {
        return arrayListOf(
            "isLogin",
            "changeUserInfo",
            "refreshUserInfo",
            "realNameAuthentication",
            "realNameAuthenticationWithDate",
            "realPersonAuthentication",
            "realPersonAuthenticationHkGat",
            "openJsApp",
            "sdkLogout",
            "openWechatMiniProgram",
            "swichTab"
        )
    }

    /**
     * Every branch, else included, yields a new empty set, so the result is the same for any name,
     * listed, unknown or null.
     */
    override fun provideWhiteListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
        
            "isLogin" -> hashSetOf()
            "changeUserInfo" -> hashSetOf()
            "refreshUserInfo" -> hashSetOf()
            "realNameAuthentication" -> hashSetOf()
            "realNameAuthenticationWithDate" -> hashSetOf()
            "realPersonAuthentication" -> hashSetOf()
            "realPersonAuthenticationHkGat" -> hashSetOf()
            "openJsApp" -> hashSetOf()
            "sdkLogout" -> hashSetOf()
            "openWechatMiniProgram" -> hashSetOf()
            "swichTab" -> hashSetOf()
            else -> hashSetOf()
        }
    }

    /**
     * Same shape as the white list: an empty set for each listed name and for any other or null
     * name.
     */
    override fun provideBlackListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
        
            "isLogin" -> hashSetOf()
            "changeUserInfo" -> hashSetOf()
            "refreshUserInfo" -> hashSetOf()
            "realNameAuthentication" -> hashSetOf()
            "realNameAuthenticationWithDate" -> hashSetOf()
            "realPersonAuthentication" -> hashSetOf()
            "realPersonAuthenticationHkGat" -> hashSetOf()
            "openJsApp" -> hashSetOf()
            "sdkLogout" -> hashSetOf()
            "openWechatMiniProgram" -> hashSetOf()
            "swichTab" -> hashSetOf()
            else -> hashSetOf()
        }
    }

    /**
     * Also empty for every input, so none of the three lists sets anything apart for one method.
     */
    override fun provideCheckListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
        
            "isLogin" -> hashSetOf()
            "changeUserInfo" -> hashSetOf()
            "refreshUserInfo" -> hashSetOf()
            "realNameAuthentication" -> hashSetOf()
            "realNameAuthenticationWithDate" -> hashSetOf()
            "realPersonAuthentication" -> hashSetOf()
            "realPersonAuthenticationHkGat" -> hashSetOf()
            "openJsApp" -> hashSetOf()
            "sdkLogout" -> hashSetOf()
            "openWechatMiniProgram" -> hashSetOf()
            "swichTab" -> hashSetOf()
            else -> hashSetOf()
        }
    }

    override fun invoke(
        apiName: String?,
        methodName: String?,
        params: JsonObject?,
        callback: Function1<in JsonObject?, Unit>?,
        callbacks: HashMap<String, Function1<JsonObject, Unit>>?
    ) {
        // A null or empty name returns at once without calling callback, so the caller gets no
        // response at all.
        if (methodName.isNullOrEmpty()) {
            return
        }
        // Matching is exact and case-sensitive; params are not checked here and are passed through
        // whole. Unknown names fall to else and return silently, again without calling callback.
        when (methodName) {
        
            "isLogin" -> {
                api.isLogin(lifecycleOwner, params, callback)
                return
            }
            "changeUserInfo" -> {
                api.changeUserInfo(lifecycleOwner, params, callback)
                return
            }
            "refreshUserInfo" -> {
                api.refreshUserInfo(lifecycleOwner, params, callback)
                return
            }
            "realNameAuthentication" -> {
                api.realNameAuthentication(lifecycleOwner, params, callback)
                return
            }
            "realNameAuthenticationWithDate" -> {
                api.realNameAuthenticationWithDate(lifecycleOwner, params, callback)
                return
            }
            "realPersonAuthentication" -> {
                api.realPersonAuthentication(lifecycleOwner, params, callback)
                return
            }
            "realPersonAuthenticationHkGat" -> {
                api.realPersonAuthenticationHkGat(lifecycleOwner, params, callback)
                return
            }
            "openJsApp" -> {
                api.openJsApp(lifecycleOwner, params, callback)
                return
            }
            "sdkLogout" -> {
                api.sdkLogout(lifecycleOwner, params, callback)
                return
            }
            "openWechatMiniProgram" -> {
                api.openWechatMiniProgram(lifecycleOwner, params, callback)
                return
            }
            "swichTab" -> {
                api.swichTab(lifecycleOwner, params, callback)
                return
            }
            else -> return
        }
    }
}
