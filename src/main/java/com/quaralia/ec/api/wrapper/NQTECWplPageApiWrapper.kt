/*
 * Routes JavaScript calls for the "page" API, reported as API level 4, to a lazily created
 * NQTECWplPageApi. The provide methods give the bridge the method names, the API object and
 * per-method name sets, where only "replace" has a non-empty set. invoke checks that showError has
 * an int "type", that open has a non-empty "pageUrl" and that replace has a non-empty "url". If a
 * check fails it sends an error response through the callback and stops; otherwise it hands the
 * untouched params to the API. injectLifecycleOwner must run before open, close, replace or
 * openLocal, because these read the lifecycle owner.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import com.quaralia.dzt.project.ejsapi.NQTECWplPageApi
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import androidx.lifecycle.LifecycleOwner
import unnamed.MessageFactory

/**
 * description：page API wrapper 类
 */
@Keep
class NQTECWplPageApiWrapper : JsApiBridge<LifecycleOwner> {

    /**
     * Reading this before injectLifecycleOwner has set it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var lifecycleOwner: LifecycleOwner

    /**
     * Built on first access from provideApi or invoke, and the same instance is used after that.
     */
    val api by lazy { NQTECWplPageApi() }

    /**
     * Builds a new set on each call, so changing the returned set does not affect later calls.
     */
    override fun provideBlackListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "showError" -> {
                hashSetOf()
            }
            "reload" -> {
                hashSetOf()
            }
            "open" -> {
                hashSetOf()
            }
            "close" -> {
                hashSetOf()
            }
            "replace" -> {
                hashSetOf("weex")
            }
            "openLocal" -> {
                hashSetOf()
            }
            else -> {
                hashSetOf()
            }
        }
    }

    /**
     * Every branch, unknown names included, gives an empty set.
     */
    override fun provideCheckListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "showError" -> {
                hashSetOf()
            }
            "reload" -> {
                hashSetOf()
            }
            "open" -> {
                hashSetOf()
            }
            "close" -> {
                hashSetOf()
            }
            "replace" -> {
                hashSetOf()
            }
            "openLocal" -> {
                hashSetOf()
            }
            else -> {
                hashSetOf()
            }
        }
    }

    override fun provideWhiteListByMethodName(methodName: String?): HashSet<String> {
        return when (methodName) {
            "showError" -> {
                hashSetOf()
            }
            "reload" -> {
                hashSetOf()
            }
            "open" -> {
                hashSetOf()
            }
            "close" -> {
                hashSetOf()
            }
            "replace" -> {
                hashSetOf()
            }
            "openLocal" -> {
                hashSetOf()
            }
            else -> {
                hashSetOf()
            }
        }
    }

    override fun injectLifecycleOwner(l: LifecycleOwner) {
        lifecycleOwner = l
    }

    override fun provideApi(): NQTECWplPageApi {
        return api
    }

    /**
     * Holds the same six names that invoke handles.
     */
    override fun provideMethodNames(): ArrayList<String> {
        return arrayListOf(
            "openLocal", "open", "close", "reload", "showError", "replace"
        )
    }

    override fun provideApiLevel(): Int = 4

    override fun provideApiName(): String = "page"

    override fun invoke(
        apiName: String?,
        methodName: String?,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?,
        exposedCallback: HashMap<String, (JsonObject) -> Unit>?
    ) {
        // A null or unlisted methodName matches no branch, so no API method runs and the callback
        // is never called.
        when (methodName) {
            "showError" -> {
                // ensure required parameters are provided
                try {
                    // A missing key, or null params, leaves type null and leads to the error
                    // below. A value such as "abc" or JSON null makes asInt throw, and the catch
                    // reports ex.toString(). The parsed int is only checked and never passed on.
                    var type = params?.get("type")?.let {
                        return@let it.asInt
                    }

                    if (type == null) {
                        callback?.invoke(
                            MessageFactory.errorResponse("required int param: type")
                        )
                        return
                    }
                } catch (ex: Exception) {
                    callback?.invoke(MessageFactory.errorResponse(ex.toString()))
                    return
                }

                // The API receives the whole params object, not the parsed type, and no lifecycle
                // owner.
                return api.showError(params, callback)
            }
            "reload" -> {
                return api.reload(params, callback)
            }
            "open" -> {
                // ensure required parameters are provided
                try {
                    // Passes only for a present, non-null value whose string form is not empty.
                    // For example, "" gives false and the error below, a number 5 passes as "5",
                    // and a JSON object makes asString throw into the catch.
                    var pageUrl = params?.get("pageUrl")?.let {
                        if (it.isJsonNull) {
                            return@let false
                        }
                        return@let it.asString.isNotEmpty()
                    } ?: false

                    if (!pageUrl) {
                        callback?.invoke(
                            MessageFactory.errorResponse("required string param: pageUrl")
                        )
                        return
                    }
                } catch (ex: Exception) {
                    callback?.invoke(MessageFactory.errorResponse(ex.toString()))
                    return
                }

                return api.open(lifecycleOwner, params, callback)
            }
            "close" -> {
                return api.close(lifecycleOwner, params, callback)
            }
            "replace" -> {
                // ensure required parameters are provided
                try {
                    // Same rule as pageUrl in open: a missing key, JSON null or "" fails, and a
                    // value that cannot be read as a string goes to the catch.
                    var url = params?.get("url")?.let {
                        if (it.isJsonNull) {
                            return@let false
                        }
                        return@let it.asString.isNotEmpty()
                    } ?: false

                    if (!url) {
                        callback?.invoke(
                            MessageFactory.errorResponse("required string param: url")
                        )
                        return
                    }
                } catch (ex: Exception) {
                    callback?.invoke(MessageFactory.errorResponse(ex.toString()))
                    return
                }

                return api.replace(lifecycleOwner, params, callback)
            }
            "openLocal" -> {
                return api.openLocal(lifecycleOwner, params, callback)
            }
        }
    }
}
