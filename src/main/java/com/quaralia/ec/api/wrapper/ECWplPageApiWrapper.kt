/*
 * Dispatches calls for the "page" API group to a lazily created ECWplPageApi. It rejects showError
 * without an integer type, and open or replace without a non-empty pageUrl or url, before any API
 * call. Rejections and parsing exceptions reach the caller only as error responses through the
 * callback. Of the three label lookups, only the blacklist has an entry: "weex" for replace. Every
 * branch except showError and reload reads lifecycleOwner, so injectLifecycleOwner has to be
 * called before those.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.workplatform.api.ECWplPageApi
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import androidx.lifecycle.LifecycleOwner
import unnamed.ResponseBuilder

@Keep
class ECWplPageApiWrapper : JsApiBridge<LifecycleOwner> {
    lateinit var lifecycleOwner: LifecycleOwner
    val api: ECWplPageApi by lazy { ECWplPageApi() }

    override fun invoke(
        apiName: String?,
        methodName: String?,
        json: JsonObject?,
        callback: ((JsonObject?) -> Unit)?,
        callbacks: HashMap<String, (JsonObject) -> Unit>?
    ) {
        if (methodName.isNullOrEmpty()) {
            return
        }
        // Required parameters are validated before the call is passed on to the API
        when (methodName) {
            "showError" -> {
                try {
                    // Stays null when json is null or has no "type" key, and the check below
                    // reports that as a missing parameter.
                    var param1: Int? = null
                    if (json != null) {
                        // A JSON null value or text such as "abc" makes asInt throw, which lands
                        // in the catch. A numeric string such as "3" is parsed to 3, and 0 is
                        // accepted because only null is rejected.
                        param1 = json.get("type")?.asInt
                    }
                    if (param1 == null) {
                        val errorResponse =
                            ResponseBuilder.instance.errorResponse("required int param: type")
                        callback?.invoke(errorResponse)
                        return
                    }
                } catch (e: Exception) {
                    val errorResponse = ResponseBuilder.instance.errorResponse(e.toString())
                    callback?.invoke(errorResponse)
                    return
                }
                api.showError(json, callback)
            }
            "reload" -> api.reload(json, callback)
            "open" -> {
                try {
                    var param1: String? = null
                    // Same presence test as the util wrapper: a null json, a missing key and a
                    // JSON null all count as absent.
                    val param1Sub = json?.get("pageUrl")?.isJsonNull ?: true
                    if (!param1Sub) {
                        param1 = json?.get("pageUrl")?.asString
                    }
                    // Example: {"pageUrl": "a"} passes, while {"pageUrl": ""} reads "" and fails
                    // the empty test.
                    if (param1Sub || param1 == null || param1.isEmpty()) {
                        val errorResponse =
                            ResponseBuilder.instance.errorResponse("required string param: pageUrl")
                        callback?.invoke(errorResponse)
                        return
                    }
                } catch (e: Exception) {
                    val errorResponse = ResponseBuilder.instance.errorResponse(e.toString())
                    callback?.invoke(errorResponse)
                    return
                }
                api.open(lifecycleOwner, json, callback)
            }
            "close" -> api.close(lifecycleOwner, json, callback)
            "replace" -> {
                try {
                    var param1: String? = null
                    val param1Sub = json?.get("url")?.isJsonNull ?: true
                    if (!param1Sub) {
                        param1 = json?.get("url")?.asString
                    }
                    if (param1Sub || param1 == null || param1.isEmpty()) {
                        val errorResponse =
                            ResponseBuilder.instance.errorResponse("required string param: url")
                        callback?.invoke(errorResponse)
                        return
                    }
                } catch (e: Exception) {
                    val errorResponse = ResponseBuilder.instance.errorResponse(e.toString())
                    callback?.invoke(errorResponse)
                    return
                }
                // As with open, the whole json goes on and the API reads url itself.
                api.replace(lifecycleOwner, json, callback)
            }
            "openLocal" -> api.openLocal(lifecycleOwner, json, callback)
        }
    }

    override fun provideCheckListByMethodName(methodName: String?): HashSet<String> {
        when (methodName) {
            "showError" -> return hashSetOf()
            "reload" -> return hashSetOf()
            "open" -> return hashSetOf()
            "close" -> return hashSetOf()
            "replace" -> return hashSetOf()
            "openLocal" -> return hashSetOf()
            else -> return hashSetOf()
        }
    }

    override fun provideWhiteListByMethodName(methodName: String?): HashSet<String> {
        when (methodName) {
            "showError" -> return hashSetOf()
            "reload" -> return hashSetOf()
            "open" -> return hashSetOf()
            "close" -> return hashSetOf()
            "replace" -> return hashSetOf()
            "openLocal" -> return hashSetOf()
            else -> return hashSetOf()
        }
    }

    /**
     * replace is the only method with a non-empty set in any of this wrapper's three lookups.
     */
    override fun provideBlackListByMethodName(methodName: String?): HashSet<String> {
        when (methodName) {
            "showError" -> return hashSetOf()
            "reload" -> return hashSetOf()
            "open" -> return hashSetOf()
            "close" -> return hashSetOf()
            "replace" -> return hashSetOf("weex")
            "openLocal" -> return hashSetOf()
            else -> return hashSetOf()
        }
    }

    override fun injectLifecycleOwner(l: LifecycleOwner) {
        this.lifecycleOwner = l
    }

    /**
     * Returns the same lazy instance that invoke uses.
     */
    override fun provideApi(): ECWplPageApi {
        return api
    }

    override fun provideApiLevel(): Int {
        return 3
    }

    override fun provideApiName(): String {
        return "page"
    }

    /**
     * Must hold the same six names as the branches in invoke, or a listed name would be ignored
     * there.
     */
    override fun provideMethodNames(): ArrayList<String> {
        return arrayListOf<String>().apply {
            add("openLocal")
            add("open")
            add("close")
            add("reload")
            add("showError")
            add("replace")
        }
    }
}
