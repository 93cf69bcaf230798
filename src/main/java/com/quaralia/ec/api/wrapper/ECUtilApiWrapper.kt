/*
 * Routes calls for the "util" API group by method name to a lazily created ECUtilApi. Before any
 * call reaches the API, playVideo, encrypt, decrypt and invokePluginApi must carry a present,
 * non-empty string field; a failed check answers through the callback with an error response
 * instead. Three lookup methods give per-method label sets, and provideMethodNames lists the same
 * thirteen names that invoke handles, so adding a method means editing all five places. Methods
 * that pass lifecycleOwner need injectLifecycleOwner to have run first.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.workplatform.api.ECUtilApi
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import androidx.lifecycle.LifecycleOwner
import unnamed.ResponseBuilder

@Keep
class ECUtilApiWrapper : JsApiBridge<LifecycleOwner> {
    /**
     * Every branch that passes this on reads it. If injectLifecycleOwner has not run, that read
     * throws UninitializedPropertyAccessException. The encrypt, decrypt, getPreviewUrl and
     * createQRCode branches never touch it.
     */
    lateinit var lifecycleOwner: LifecycleOwner
    /**
     * Created on first access from either invoke or provideApi, so both use the same instance.
     */
    val api: ECUtilApi by lazy { ECUtilApi() }

    override fun invoke(
        apiName: String?,
        methodName: String?,
        json: JsonObject?,
        callback: ((JsonObject?) -> Unit)?,
        callbacks: HashMap<String, (JsonObject) -> Unit>?
    ) {
        // A null or empty name ends the call without invoking the callback. A name that matches no
        // branch below also falls through the when silently.
        if (methodName.isNullOrEmpty()) {
            return
        }
        // Required parameters are validated before the call is passed on to the API
        when (methodName) {
            "playVideo" -> {
                try {
                    // True when json is null, when the key is absent (get returns null) or when
                    // the value is JSON null, so asString is only reached for a real value.
                    val param1Sub = json?.get("videoUrl")?.isJsonNull ?: true
                    val param1: String? = if (!param1Sub) {
                        // A number passes as its text, so 5 becomes "5". An object value can make
                        // asString throw, and the catch below reports that.
                        json?.get("videoUrl")?.asString
                    } else {
                        null
                    }
                    // Example: {"videoUrl": ""} gives param1Sub false and param1 "", so the empty
                    // check sends "required string param: videoUrl". {"videoUrl": null} fails on
                    // param1Sub alone.
                    if (param1Sub || param1.isNullOrEmpty()) {
                        val errorResponse =
                            ResponseBuilder.instance.errorResponse("required string param: videoUrl")
                        callback?.invoke(errorResponse)
                        return
                    }
                } catch (e: Exception) {
                    // Any parsing failure becomes an error response carrying the exception text,
                    // rather than escaping invoke.
                    val errorResponse = ResponseBuilder.instance.errorResponse(e.toString())
                    callback?.invoke(errorResponse)
                    return
                }
                // The checked value is not kept; the API gets the whole json and reads the field
                // itself.
                api.playVideo(lifecycleOwner, json, callback)
            }
            "encrypt" -> {
                try {
                    val param1Sub = json?.get("text")?.isJsonNull ?: true
                    val param1: String? = if (!param1Sub) {
                        json?.get("text")?.asString
                    } else {
                        null
                    }
                    if (param1Sub || param1.isNullOrEmpty()) {
                        val errorResponse =
                            ResponseBuilder.instance.errorResponse("required string param: text")
                        callback?.invoke(errorResponse)
                        return
                    }
                } catch (e: Exception) {
                    val errorResponse = ResponseBuilder.instance.errorResponse(e.toString())
                    callback?.invoke(errorResponse)
                    return
                }
                api.encrypt(json, callback)
            }
            "prevImage" -> api.prevImage(lifecycleOwner, json, callback)
            "invokePluginApi" -> {
                try {
                    val param1Sub = json?.get("path")?.isJsonNull ?: true
                    val param1: String? = if (!param1Sub) {
                        json?.get("path")?.asString
                    } else {
                        null
                    }
                    if (param1Sub || param1.isNullOrEmpty()) {
                        val errorResponse =
                            ResponseBuilder.instance.errorResponse("required string param: path")
                        callback?.invoke(errorResponse)
                        return
                    }
                } catch (e: Exception) {
                    val errorResponse = ResponseBuilder.instance.errorResponse(e.toString())
                    callback?.invoke(errorResponse)
                    return
                }
                // Unlike most branches, this one also forwards apiName, as goSearch does.
                api.invokePluginApi(lifecycleOwner, apiName, json, callback)
            }
            "getPreviewUrl" -> api.getPreviewUrl(json, callback)
            "scan" -> api.scan(lifecycleOwner, json, callback)
            "selectImage" -> api.selectImage(lifecycleOwner, json, callback)
            "selectVideo" -> api.selectVideo(lifecycleOwner, json, callback)
            "goSearch" -> api.goSearch(lifecycleOwner, apiName, json, callback)
            "recognizeQRCode" -> api.recognizeQRCode(lifecycleOwner, json, callback)
            "createQRCode" -> api.createQRCode(json, callback)
            "decrypt" -> {
                try {
                    val param1Sub = json?.get("text")?.isJsonNull ?: true
                    val param1: String? = if (!param1Sub) {
                        json?.get("text")?.asString
                    } else {
                        null
                    }
                    if (param1Sub || param1.isNullOrEmpty()) {
                        val errorResponse =
                            ResponseBuilder.instance.errorResponse("required string param: text")
                        callback?.invoke(errorResponse)
                        return
                    }
                } catch (e: Exception) {
                    val errorResponse = ResponseBuilder.instance.errorResponse(e.toString())
                    callback?.invoke(errorResponse)
                    return
                }
                api.decrypt(json, callback)
            }
            "cameraImage" -> api.cameraImage(lifecycleOwner, json, callback)
        }
    }

    /**
     * Each call returns a fresh set, so a caller that changes it does not alter later results.
     * Eight methods get {"h5"}; the rest, including unknown names, get an empty set.
     */
    override fun provideCheckListByMethodName(methodName: String?): HashSet<String> {
        when (methodName) {
            "playVideo" -> return hashSetOf()
            "encrypt" -> return hashSetOf("h5")
            "prevImage" -> return hashSetOf()
            "invokePluginApi" -> return hashSetOf("h5")
            "getPreviewUrl" -> return hashSetOf("h5")
            "scan" -> return hashSetOf()
            "selectImage" -> return hashSetOf("h5")
            "selectVideo" -> return hashSetOf("h5")
            "goSearch" -> return hashSetOf("h5")
            "recognizeQRCode" -> return hashSetOf()
            "createQRCode" -> return hashSetOf()
            "decrypt" -> return hashSetOf("h5")
            "cameraImage" -> return hashSetOf("h5")
            else -> return hashSetOf()
        }
    }

    /**
     * The eight names given "h5" in the check list are the same ones that get {"mp", "weex"} here.
     * All other names get an empty set.
     */
    override fun provideWhiteListByMethodName(methodName: String?): HashSet<String> {
        when (methodName) {
            "playVideo" -> return hashSetOf()
            "encrypt" -> return hashSetOf("mp", "weex")
            "prevImage" -> return hashSetOf()
            "invokePluginApi" -> return hashSetOf("mp", "weex")
            "getPreviewUrl" -> return hashSetOf("mp", "weex")
            "scan" -> return hashSetOf()
            "selectImage" -> return hashSetOf("mp", "weex")
            "selectVideo" -> return hashSetOf("mp", "weex")
            "goSearch" -> return hashSetOf("mp", "weex")
            "recognizeQRCode" -> return hashSetOf()
            "createQRCode" -> return hashSetOf()
            "decrypt" -> return hashSetOf("mp", "weex")
            "cameraImage" -> return hashSetOf("mp", "weex")
            else -> return hashSetOf()
        }
    }

    /**
     * Every name in this group, known or not, maps to an empty set.
     */
    override fun provideBlackListByMethodName(methodName: String?): HashSet<String> {
        when (methodName) {
            "playVideo" -> return hashSetOf()
            "encrypt" -> return hashSetOf()
            "prevImage" -> return hashSetOf()
            "invokePluginApi" -> return hashSetOf()
            "getPreviewUrl" -> return hashSetOf()
            "scan" -> return hashSetOf()
            "selectImage" -> return hashSetOf()
            "selectVideo" -> return hashSetOf()
            "goSearch" -> return hashSetOf()
            "recognizeQRCode" -> return hashSetOf()
            "createQRCode" -> return hashSetOf()
            "decrypt" -> return hashSetOf()
            "cameraImage" -> return hashSetOf()
            else -> return hashSetOf()
        }
    }

    override fun injectLifecycleOwner(l: LifecycleOwner) {
        this.lifecycleOwner = l
    }

    override fun provideApi(): ECUtilApi {
        return api
    }

    /**
     * Fixed at 3, the same value the page wrapper returns.
     */
    override fun provideApiLevel(): Int {
        return 3
    }

    override fun provideApiName(): String {
        return "util"
    }

    /**
     * The order here differs from the branch order in invoke, but both must hold the same names. A
     * name listed here without a branch would fall through invoke and never answer its callback.
     */
    override fun provideMethodNames(): ArrayList<String> {
        return arrayListOf<String>().apply {
            add("getPreviewUrl")
            add("invokePluginApi")
            add("goSearch")
            add("scan")
            add("createQRCode")
            add("recognizeQRCode")
            add("playVideo")
            add("selectImage")
            add("selectVideo")
            add("prevImage")
            add("cameraImage")
            add("encrypt")
            add("decrypt")
        }
    }
}
