/*
 * Exposes ten operations under the bridge name "miniH5", answering the JsApiBridge queries with
 * method names, level 0 and per-method tag sets, and routing calls to a lazily created
 * ECAppletMiniH5Api. invoke picks a branch by method name and checks required string fields only
 * for navigateTo, setNavigationBarTitle and applyCard. Every other branch passes the injected
 * lifecycleOwner, params and callback straight through. injectLifecycleOwner must run before
 * invoke, because all ten branches read lifecycleOwner.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.ec.api.ECAppletMiniH5Api
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import androidx.lifecycle.LifecycleOwner
import unnamed.ResponseBuilder

@Keep
class ECAppletMiniH5ApiWrapper : JsApiBridge<LifecycleOwner> {

    override fun provideApiName() = "miniH5"
    override fun provideApiLevel() = 0
    /**
     * Each of the ten names has a branch in invoke and an entry in all three list functions;
     * invoke gives no reply for names not matched there.
     */
    override fun provideMethodNames(): ArrayList<String> {
        return arrayListOf(
            "navigateTo",
            "close",
            "navigateBack",
            "onNavigateBack",
            "setNavigationBarColor",
            "setNavigationBarTitle",
            "getEpointCodeInfo",
            "checkForUpdate",
            "applyUpdate",
            "applyCard"
        )
    }

    /**
     * Only getEpointCodeInfo, checkForUpdate, applyUpdate and applyCard have non-empty sets here,
     * and applyCard alone lists only "mp".
     */
    override fun provideWhiteListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "navigateTo" -> hashSetOf()
            "close" -> hashSetOf()
            "navigateBack" -> hashSetOf()
            "onNavigateBack" -> hashSetOf()
            "setNavigationBarColor" -> hashSetOf()
            "setNavigationBarTitle" -> hashSetOf()
            "getEpointCodeInfo" -> hashSetOf("mp", "weex")
            "checkForUpdate" -> hashSetOf("mp", "weex")
            "applyUpdate" -> hashSetOf("mp", "weex")
            "applyCard" -> hashSetOf("mp")
            else -> hashSetOf()
        }
    }

    /**
     * navigateBack, onNavigateBack and the two navigation bar setters list "weex". applyCard lists
     * both "weex" and "h5", so its three tags are split between the white list ("mp") and this
     * one.
     */
    override fun provideBlackListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "navigateTo" -> hashSetOf()
            "close" -> hashSetOf()
            "navigateBack" -> hashSetOf("weex")
            "onNavigateBack" -> hashSetOf("weex")
            "setNavigationBarColor" -> hashSetOf("weex")
            "setNavigationBarTitle" -> hashSetOf("weex")
            "getEpointCodeInfo" -> hashSetOf()
            "checkForUpdate" -> hashSetOf()
            "applyUpdate" -> hashSetOf()
            "applyCard" -> hashSetOf("weex", "h5")
            else -> hashSetOf()
        }
    }

    /**
     * Every listed method returns an empty set here, as do null and unknown names.
     */
    override fun provideCheckListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "navigateTo" -> hashSetOf()
            "close" -> hashSetOf()
            "navigateBack" -> hashSetOf()
            "onNavigateBack" -> hashSetOf()
            "setNavigationBarColor" -> hashSetOf()
            "setNavigationBarTitle" -> hashSetOf()
            "getEpointCodeInfo" -> hashSetOf()
            "checkForUpdate" -> hashSetOf()
            "applyUpdate" -> hashSetOf()
            "applyCard" -> hashSetOf()
            else -> hashSetOf()
        }
    }

    /**
     * Stores the owner that every invoke branch passes on; calling invoke before this throws
     * UninitializedPropertyAccessException on lifecycleOwner.
     */
    override fun injectLifecycleOwner(l: LifecycleOwner) {
        lifecycleOwner = l
    }

    /**
     * Built on first access and shared by all later calls on this instance.
     */
    val api: ECAppletMiniH5Api by lazy {
        ECAppletMiniH5Api()
    }

    lateinit var lifecycleOwner: LifecycleOwner

    override fun provideApi() = api

    /**
     * Null, empty or unmatched method names return without calling callback. Only three branches
     * check params; the others forward params even when it is null. apiName is passed on only to
     * onNavigateBack.
     */
    override fun invoke(
        apiName: String?,
        methodName: String?,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?,
        map: HashMap<String, (JsonObject) -> Unit>?
    ) {
        if (methodName.isNullOrEmpty()) {
            return
        }
        when (methodName) {
            "navigateTo" -> {
                try {
                    
                    // A JSON null appId counts as missing. A numeric appId passes because asString
                    // renders it as text, so 7 becomes "7".
                    val appIdValue = params?.get("appId")?.takeIf { it.isJsonNull == false }?.asString
                    if (appIdValue.isNullOrEmpty()){
                        callback?.invoke(
                            ResponseBuilder.instance.errorResponse(
                                "required string param: appId"
                            )
                        )
                        return
                    }
                    
                } catch (e: Exception) {
                    callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                    return
                }
                api.navigateTo(lifecycleOwner, params, callback)
            }
            "close" -> {
                api.close(lifecycleOwner, params, callback)
            }
            "navigateBack" -> {
                api.navigateBack(lifecycleOwner, params, callback)
            }
            "onNavigateBack" -> {
                // This is the only branch that forwards apiName along with params and callback.
                api.onNavigateBack(lifecycleOwner, apiName, params, callback)
            }
            "setNavigationBarColor" -> {
                api.setNavigationBarColor(lifecycleOwner, params, callback)
            }
            "setNavigationBarTitle" -> {
                try {
                    
                    // An empty title is rejected like a missing one, so an empty string never
                    // reaches setNavigationBarTitle through this path.
                    val titleValue = params?.get("title")?.takeIf { it.isJsonNull == false }?.asString
                    if (titleValue.isNullOrEmpty()){
                        callback?.invoke(
                            ResponseBuilder.instance.errorResponse(
                                "required string param: title"
                            )
                        )
                        return
                    }
                    
                } catch (e: Exception) {
                    callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                    return
                }
                api.setNavigationBarTitle(lifecycleOwner, params, callback)
            }
            "getEpointCodeInfo" -> {
                api.getEpointCodeInfo(lifecycleOwner, params, callback)
            }
            "checkForUpdate" -> {
                api.checkForUpdate(lifecycleOwner, params, callback)
            }
            "applyUpdate" -> {
                api.applyUpdate(lifecycleOwner, params, callback)
            }
            "applyCard" -> {
                try {
                    
                    // applyCard checks appkey, cardguid and version in that order and stops at the
                    // first missing one. With only appkey set, the reply is "required string
                    // param: cardguid".
                    val appkeyValue = params?.get("appkey")?.takeIf { it.isJsonNull == false }?.asString
                    if (appkeyValue.isNullOrEmpty()){
                        callback?.invoke(
                            ResponseBuilder.instance.errorResponse(
                                "required string param: appkey"
                            )
                        )
                        return
                    }
                    val cardguidValue = params?.get("cardguid")?.takeIf { it.isJsonNull == false }?.asString
                    if (cardguidValue.isNullOrEmpty()){
                        callback?.invoke(
                            ResponseBuilder.instance.errorResponse(
                                "required string param: cardguid"
                            )
                        )
                        return
                    }
                    // version is read as a string, so {"version": 2} passes as "2", while an
                    // object value throws and goes to the catch below.
                    val versionValue = params?.get("version")?.takeIf { it.isJsonNull == false }?.asString
                    if (versionValue.isNullOrEmpty()){
                        callback?.invoke(
                            ResponseBuilder.instance.errorResponse(
                                "required string param: version"
                            )
                        )
                        return
                    }
                    
                } catch (e: Exception) {
                    // Errors from any of the three reads end here, and applyCard is not called.
                    callback?.invoke(ResponseBuilder.instance.errorResponse(e.toString()))
                    return
                }
                // Receives the original params object, not the three checked strings.
                api.applyCard(lifecycleOwner, params, callback)
            }
        }
    }


}
