/*
 * Exposes ECAppletEventApi to a JavaScript bridge under the name "event" and routes each incoming
 * call to the matching API method. The bridge must hand over a LifecycleOwner through
 * injectLifecycleOwner before invoke runs, because every route except isRegisterEvent passes that
 * owner on to the API. invoke picks the route from requestId. For every route but config, it
 * checks that params carries a usable string "key", then either answers the callback with an error
 * or forwards params and the callback. The white, check and black list lookups and the method-name
 * list are fixed answers the bridge can query, and each list lookup yields a fresh empty set.
 */
package com.quaralia.ec.api.wrapper

import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import com.quaralia.ec.api.ECAppletEventApi
import com.google.gson.JsonObject
import unnamed.JsApiBridge
import unnamed.MessageFactory

@Keep
class ECAppletEventApiWrapper : JsApiBridge<LifecycleOwner> {

    /**
     * Set only by injectLifecycleOwner; reading it before that throws
     * UninitializedPropertyAccessException, so any route that uses it fails until injection has
     * happened.
     */
    lateinit var lifecycleOwner: LifecycleOwner

    /**
     * Built once, on first access, and then shared by every route, so any state the API keeps
     * lives across calls.
     */
    val api: ECAppletEventApi by lazy { ECAppletEventApi() }

    override fun provideApi(): ECAppletEventApi {
        return api
    }

    override fun provideApiName(): String {
        // The namespace the bridge registers these methods under.
        return "event"
    }

    override fun injectLifecycleOwner(l: LifecycleOwner) {
        this.lifecycleOwner = l
    }

    override fun provideApiLevel(): Int {
        // Returns 0 for every call.
        return 0
    }

    /**
     * Every branch, including else, builds a new empty set, so the nine named methods get the same
     * answer as an unknown name. Because each call returns a new instance, a caller that mutates
     * it affects nothing here.
     */
    override fun provideWhiteListByMethodName(methodName: String?): HashSet<String> {
        when (methodName) {
            "registerEvent" -> {
                return hashSetOf<String>()
            }
            "config" -> {
                return hashSetOf<String>()
            }
            "dispatchEventToNative" -> {
                return hashSetOf<String>()
            }
            "unRegisterEvent" -> {
                return hashSetOf<String>()
            }
            "on" -> {
                return hashSetOf<String>()
            }
            "off" -> {
                return hashSetOf<String>()
            }
            "emit" -> {
                return hashSetOf<String>()
            }
            "once" -> {
                return hashSetOf<String>()
            }
            "isRegisterEvent" -> {
                return hashSetOf<String>()
            }
            else -> return hashSetOf<String>()
        }
    }

    /**
     * Same shape as the white list lookup: a fresh empty set for every name.
     */
    override fun provideCheckListByMethodName(methodName: String?): HashSet<String> {
        when (methodName) {
            "registerEvent" -> {
                return hashSetOf<String>()
            }
            "config" -> {
                return hashSetOf<String>()
            }
            "dispatchEventToNative" -> {
                return hashSetOf<String>()
            }
            "unRegisterEvent" -> {
                return hashSetOf<String>()
            }
            "on" -> {
                return hashSetOf<String>()
            }
            "off" -> {
                return hashSetOf<String>()
            }
            "emit" -> {
                return hashSetOf<String>()
            }
            "once" -> {
                return hashSetOf<String>()
            }
            "isRegisterEvent" -> {
                return hashSetOf<String>()
            }
            else -> return hashSetOf<String>()
        }
    }

    /**
     * Same shape again: no name ever gets a non-empty black list.
     */
    override fun provideBlackListByMethodName(methodName: String?): HashSet<String> {
        when (methodName) {
            "registerEvent" -> {
                return hashSetOf<String>()
            }
            "config" -> {
                return hashSetOf<String>()
            }
            "dispatchEventToNative" -> {
                return hashSetOf<String>()
            }
            "unRegisterEvent" -> {
                return hashSetOf<String>()
            }
            "on" -> {
                return hashSetOf<String>()
            }
            "off" -> {
                return hashSetOf<String>()
            }
            "emit" -> {
                return hashSetOf<String>()
            }
            "once" -> {
                return hashSetOf<String>()
            }
            "isRegisterEvent" -> {
                return hashSetOf<String>()
            }
            else -> return hashSetOf<String>()
        }
    }


    /**
     * The same nine strings that invoke matches on, though listed in a different order.
     */
    override fun provideMethodNames() = arrayListOf<String>(
        "registerEvent",
        "unRegisterEvent",
        "isRegisterEvent",
        "dispatchEventToNative",
        "config",
        "on",
        "once",
        "emit",
        "off",
    )


    /**
     * Dispatches the call named by [requestId] to the API. Every call except "config"
     * needs a non-empty string "key" in [params]; otherwise an error is sent to [callback].
     */
    override fun invoke(
        methodName: String?,
        requestId: String?,
        params: JsonObject?,
        callback: ((JsonObject?) -> Unit)?,
        callbackMap: HashMap<String, (JsonObject) -> Unit>?,
    ) {
        // A null or empty requestId returns without touching the callback, so the caller never
        // receives a response.
        if(requestId.isNullOrEmpty()) return
        // Routes on requestId; methodName reaches the API only as eventPort in registerEvent. A
        // requestId matching none of the nine branches falls through without invoking the
        // callback.
        when (requestId) {
            "registerEvent" -> {
                // The do/while(false) runs once and exists so that break can skip the API call
                // after an error has been sent.
                do {
                    try {
                        // The first test is true when params is null, "key" is absent, or "key" is
                        // JSON null, since null != false holds. Example: {"key":""} gets past the
                        // first test, but asString gives "" and the error is sent. {"key":"a"}
                        // passes, and {"key":5} also passes because asString yields "5".
                        if (params?.get("key")?.isJsonNull != false || params?.get("key")?.asString.isNullOrEmpty()) {
                            callback?.invoke(MessageFactory.errorResponse("required string param: key"))
                            break
                        }
                    } catch (t: Exception) {
                        callback?.invoke(MessageFactory.errorResponse(t.toString()))
                        break
                    }
                    // The only route that also forwards methodName, as eventPort. params passes
                    // the check with its "key" and is sent whole.
                    api.registerEvent(
                        lifecycleOwner = lifecycleOwner,
                        eventPort = methodName,
                        data = params,
                        callback = callback,
                    )
                } while (false)

            }
            "config" -> {
                // config has no key check, so params may be null or lack "key" and is passed
                // through as it is.
                api.config(
                    lifecycleOwner = lifecycleOwner,
                    data = params,
                    callback = callback,
                )
            }
            "dispatchEventToNative" -> {
                // Same key guard as registerEvent; only a passing request reaches
                // dispatchEventToNative.
                do {
                    try {
                        if (params?.get("key")?.isJsonNull != false || params?.get("key")?.asString.isNullOrEmpty()) {
                            callback?.invoke(MessageFactory.errorResponse("required string param: key"))
                            break
                        }
                    } catch (t: Exception) {
                        callback?.invoke(MessageFactory.errorResponse(t.toString()))
                        break
                    }
                    api.dispatchEventToNative(
                        lifecycleOwner = lifecycleOwner,
                        data = params,
                        callback = callback,
                    )
                } while (false)

            }
            "unRegisterEvent" -> {
                // Same key guard; unRegisterEvent runs only when "key" is a non-empty string.
                do {
                    try {
                        if (params?.get("key")?.isJsonNull != false || params?.get("key")?.asString.isNullOrEmpty()) {
                            callback?.invoke(MessageFactory.errorResponse("required string param: key"))
                            break
                        }
                    } catch (t: Exception) {
                        callback?.invoke(MessageFactory.errorResponse(t.toString()))
                        break
                    }
                    api.unRegisterEvent(
                        lifecycleOwner = lifecycleOwner,
                        data = params,
                        callback = callback,
                    )
                } while (false)

            }
            "on" -> {
                // Same key guard before api.on.
                do {
                    try {
                        if (params?.get("key")?.isJsonNull != false || params?.get("key")?.asString.isNullOrEmpty()) {
                            callback?.invoke(MessageFactory.errorResponse("required string param: key"))
                            break
                        }
                    } catch (t: Exception) {
                        callback?.invoke(MessageFactory.errorResponse(t.toString()))
                        break
                    }
                    api.on(
                        lifecycleOwner = lifecycleOwner,
                        data = params,
                        callback = callback,
                    )
                } while (false)

            }
            "off" -> {
                // Same key guard before api.off.
                do {
                    try {
                        if (params?.get("key")?.isJsonNull != false || params?.get("key")?.asString.isNullOrEmpty()) {
                            callback?.invoke(MessageFactory.errorResponse("required string param: key"))
                            break
                        }
                    } catch (t: Exception) {
                        callback?.invoke(MessageFactory.errorResponse(t.toString()))
                        break
                    }
                    api.off(
                        lifecycleOwner = lifecycleOwner,
                        data = params,
                        callback = callback,
                    )
                } while (false)

            }
            "emit" -> {
                // Same key guard before api.emit.
                do {
                    try {
                        if (params?.get("key")?.isJsonNull != false || params?.get("key")?.asString.isNullOrEmpty()) {
                            callback?.invoke(MessageFactory.errorResponse("required string param: key"))
                            break
                        }
                    } catch (t: Exception) {
                        callback?.invoke(MessageFactory.errorResponse(t.toString()))
                        break
                    }
                    api.emit(
                        lifecycleOwner = lifecycleOwner,
                        data = params,
                        callback = callback,
                    )
                } while (false)

            }
            "once" -> {
                // Same key guard before api.once.
                do {
                    try {
                        if (params?.get("key")?.isJsonNull != false || params?.get("key")?.asString.isNullOrEmpty()) {
                            callback?.invoke(MessageFactory.errorResponse("required string param: key"))
                            break
                        }
                    } catch (t: Exception) {
                        callback?.invoke(MessageFactory.errorResponse(t.toString()))
                        break
                    }
                    api.once(
                        lifecycleOwner = lifecycleOwner,
                        data = params,
                        callback = callback,
                    )
                } while (false)

            }
            "isRegisterEvent" -> {
                // Same key guard, but this route never reads lifecycleOwner.
                do {
                    try {
                        if (params?.get("key")?.isJsonNull != false || params?.get("key")?.asString.isNullOrEmpty()) {
                            callback?.invoke(MessageFactory.errorResponse("required string param: key"))
                            break
                        }
                    } catch (t: Exception) {
                        callback?.invoke(MessageFactory.errorResponse(t.toString()))
                        break
                    }
                    // No lifecycleOwner is passed here, so this is the one route that works before
                    // injectLifecycleOwner has been called.
                    api.isRegisterEvent(
                        data = params,
                        callback = callback,
                    )
                } while (false)

            }
        }
    }

}
